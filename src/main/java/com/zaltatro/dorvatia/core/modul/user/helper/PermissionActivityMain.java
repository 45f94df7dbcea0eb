package com.zaltatro.dorvatia.core.modul.user.helper;

/**
 * The permission request page of the main process; each process declares its own page in the manifest
 * so that a request never starts another process.
 */
public class PermissionActivityMain extends PermissionActivityBase {
}
