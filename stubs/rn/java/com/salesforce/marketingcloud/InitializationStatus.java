// Stand-in for com.salesforce.marketingcloud.InitializationStatus of the Salesforce Marketing Cloud
// SDK (not served by any reachable registry): the outcome handed to the init listener, which the
// shell only logs.
package com.salesforce.marketingcloud;

public final class InitializationStatus {

  public enum Status { SUCCESS }

  private final Status status;

  InitializationStatus(Status status) {
    this.status = status;
  }

  @Override
  public String toString() {
    return "InitializationStatus{status=" + status + "}";
  }
}
