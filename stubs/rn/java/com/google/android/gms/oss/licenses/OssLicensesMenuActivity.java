// Stand-in for com.google.android.gms.oss.licenses.OssLicensesMenuActivity of Google's
// play-services-oss-licenses (not served by any reachable registry): a plain screen listing the
// licences of the raw resources third_party_license_metadata ("offset:length name" lines) and
// third_party_licenses (the texts); a tap shows that licence's text.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OssLicensesMenuActivity extends Activity {
  private final List<String> names = new ArrayList<>();
  private final List<String> texts = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Open source licenses");
    loadLicences();

    ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Here the licence text opens in a dialog over the list, unlike the library, where a tap
        // starts a separate activity that shows the text.
        new AlertDialog.Builder(OssLicensesMenuActivity.this)
            .setTitle(names.get(position))
            .setMessage(texts.get(position))
            .setPositiveButton(android.R.string.ok, null)
            .show();
      }
    });
    setContentView(list);
  }

  private void loadLicences() {
    byte[] metadata = readRaw("third_party_license_metadata");
    byte[] licences = readRaw("third_party_licenses");
    if (metadata == null || licences == null) {
      return;
    }
    for (String line : new String(metadata, StandardCharsets.UTF_8).split("\n")) {
      int colon = line.indexOf(':');
      int space = line.indexOf(' ', colon + 1);
      if (colon <= 0 || space < 0) {
        continue;
      }
      int offset = Integer.parseInt(line.substring(0, colon));
      int length = Integer.parseInt(line.substring(colon + 1, space));
      if (offset < 0 || length < 0 || offset + length > licences.length) {
        continue;
      }
      names.add(line.substring(space + 1).trim());
      texts.add(new String(licences, offset, length, StandardCharsets.UTF_8));
    }
  }

  private byte[] readRaw(String name) {
    Resources res = getResources();
    int id = res.getIdentifier(name, "raw", getPackageName());
    if (id == 0) {
      return null;
    }
    try (InputStream in = res.openRawResource(id)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      return out.toByteArray();
    } catch (IOException e) {
      return null;
    }
  }
}
