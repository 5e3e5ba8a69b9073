// Stand-in, not the real AppsFlyer purchase connector: the store whose transactions are observed.
package com.appsflyer.api;

public enum Store {
    GOOGLE
}
