// Stand-in for the obfuscated com.salesforce.marketingcloud.internal.i of the Salesforce Marketing
// Cloud SDK (not served by any reachable registry): a(message) gives the bytes a tap intent carries
// under NotificationManager.EXTRA_MESSAGE; b(bytes) reads them back.
package com.salesforce.marketingcloud.internal;

import android.os.Parcel;

import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public final class i {
  private i() {
  }

  public static byte[] a(NotificationMessage message) {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeString(message.id());
      parcel.writeInt(message.notificationId());
      parcel.writeInt(message.payload().size());
      for (Map.Entry<String, String> e : message.payload().entrySet()) {
        parcel.writeString(e.getKey());
        parcel.writeString(e.getValue());
      }
      return parcel.marshall();
    } finally {
      parcel.recycle();
    }
  }

  public static NotificationMessage b(byte[] bytes) {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.unmarshall(bytes, 0, bytes.length);
      parcel.setDataPosition(0);
      String id = parcel.readString();
      int notificationId = parcel.readInt();
      int size = parcel.readInt();
      Map<String, String> payload = new LinkedHashMap<>();
      for (int k = 0; k < size; k++) {
        payload.put(parcel.readString(), parcel.readString());
      }
      return new NotificationMessage(id, notificationId, payload);
    } finally {
      parcel.recycle();
    }
  }
}
