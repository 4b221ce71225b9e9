package cn.allelio.sdk.db;

/**
 *
 * AppInfos.java
 *
 */
public class AppInfos {
}
