/*
 * Stand-in for the Adobe Creative SDK image editor: the output sizes that the app can ask for.
 */
package com.adobe.creativesdk.aviary.internal.headless.utils;

public enum MegaPixels {
    Mp8
}
