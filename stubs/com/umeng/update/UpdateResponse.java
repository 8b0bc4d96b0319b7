package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (com.umeng.update), an update service that cannot be had
 * here. The answer of an update check; the stand-in never has one to give.
 */
public class UpdateResponse {
}
