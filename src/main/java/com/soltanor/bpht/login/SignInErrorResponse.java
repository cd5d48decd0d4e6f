package com.soltanor.bpht.login;

/**
 * Error body returned from sign in.
 */
public class SignInErrorResponse {

  public static final String LOCKED_OUT = "InvalidLogin_Locked";

  public int     HttpStatusCode;
  public String  HttpStatusMessage;
  public String  Message;
  public String  Details;
  public String  ErrorCode;

}
