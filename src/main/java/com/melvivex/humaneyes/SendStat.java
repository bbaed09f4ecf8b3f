/*
 * Fetches a list of the app's own ads in the background and later shows one of them as a yes/no
 * dialog whose yes button opens the ad's link. requestData builds the address and reads the reply
 * on an AsyncTask, and onPostExecute then replaces ads on the main thread. Until that has run, ads
 * is empty and showAD shows nothing.
 */
package com.melvivex.humaneyes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the app's stat request to the stat server and keeps the own ads of its reply, one a line:
 * the ad's message, a tab, the link it opens.
 */
public class SendStat {
    private Activity activity;
    private List<String[]> ads = new ArrayList<String[]>();

    public SendStat(Activity activity) {
        this.activity = activity;
    }

    public void requestData() {
        // The package name is appended as is, so stat_url has to end in the query prefix the
        // server expects; the test sees the request "/ads.txt?app=com.melvivex.humaneyes".
        final String url = activity.getString(R.string.stat_url) + activity.getPackageName();
        new AsyncTask<Void, Void, List<String[]>>() {
            @Override
            protected List<String[]> doInBackground(Void... params) {
                List<String[]> received = new ArrayList<String[]>();
                // try-with-resources closes the stream on success and on failure, and the reply is
                // decoded as UTF-8 whatever the server declares.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        // split drops trailing empty fields, so "Msg\tlink\t" still gives two
                        // fields and is kept, while "Msg\t" (one field) and "a\tb\tc" (three
                        // fields) are skipped.
                        String[] ad = line.split("\t");
                        if (ad.length == 2) {
                            received.add(ad);
                        }
                    }
                } catch (IOException e) {
                    // A failed request leaves no ads.
                    received.clear();
                }
                return received;
            }

            @Override
            protected void onPostExecute(List<String[]> received) {
                // The list is swapped whole rather than appended to, so each later requestData
                // overwrites the previous ads once its reply arrives.
                ads = received;
            }
        }.execute();
    }

    public void showAD(int n) {
        // Any index at or past the size shows nothing, and so does every index before the first
        // reply arrives.
        if (n >= ads.size()) {
            return;
        }
        final String[] ad = ads.get(n);
        new AlertDialog.Builder(activity).setMessage(ad[0])
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad[1])));
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }
}
