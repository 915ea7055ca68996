/*
 * Names the content ad kinds; DEFAULT is the only one.
 */
package com.lorberen.kamusbahasainggriskosakata;

public class AdConfig {
    public enum ContentAds {
        DEFAULT
    }
}
