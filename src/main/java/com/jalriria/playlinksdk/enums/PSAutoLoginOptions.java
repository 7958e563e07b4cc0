/*
 * Auto-login choice for activation; PSActivationOptions defaults to None.
 */
package com.jalriria.playlinksdk.enums;

public enum PSAutoLoginOptions {
    None,
    NewUser
}
