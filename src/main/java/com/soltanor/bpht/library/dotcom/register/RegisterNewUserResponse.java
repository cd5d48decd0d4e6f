/*
 * Declares no fields or methods and holds no response data.
 */
package com.soltanor.bpht.library.dotcom.register;

public class RegisterNewUserResponse {
}
