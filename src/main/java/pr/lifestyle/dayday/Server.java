/*
 * Sends purchase records to a server over HTTP without blocking the caller. insertPurchase starts
 * a new insertPurchaseThread for each record, and that thread posts the fields as a URL-encoded
 * form and logs the reply. The thread keeps its connection, writer and reader in the enclosing
 * Server's public fields, so threads started from one Server share them. m_bDisconneted turns true
 * once a thread finishes, whether or not the post worked.
 */
package pr.lifestyle.dayday;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Server {
    public interface OnIdxListener {
        public void onResult(int idx, int nextIdx);
    }
    public PrintWriter m_out = null;
    public BufferedReader m_in = null;
    public HttpURLConnection m_http = null;
    public InputStream m_is = null;

    public boolean m_bDisconneted = false;


    /**
     * Returns at once; the result is only logged by the thread, and errors never reach the caller.
     */
    public void insertPurchase(String ID, int productNo, String Item, String Inapp_id, String Add_time) {
        insertPurchaseThread ipt = new insertPurchaseThread(ID, productNo, Item, Inapp_id, Add_time);
        ipt.start();
    }

    /**
     * Posts one purchase record as a form to the purchase-record server and reads its answer,
     * which nobody uses. The address comes from the system property
     * pr.lifestyle.dayday.purchase_url; without it the record goes to this machine.
     */
    class insertPurchaseThread extends Thread {
        private static final String URL_SETTING = "pr.lifestyle.dayday.purchase_url";
        private static final String DEFAULT_URL = "http://127.0.0.1:8765/purchase";

        private String mID;
        private int mProductNo;
        private String mItem;
        private String mInapp_id;
        private String mAdd_time;

        insertPurchaseThread(String ID, int productNo, String Item, String Inapp_id, String Add_time) {
            mID = ID;
            mProductNo = productNo;
            mItem = Item;
            mInapp_id = Inapp_id;
            mAdd_time = Add_time;
        }

        @Override
        public void run() {
            try {
                // Each text field is form-encoded so that separators stay inside their value: an
                // ID of "a b&c" becomes ID=a+b%26c. productNo is an int and needs no encoding. A
                // null text field makes encode throw, which ends the run in the catch.
                String body = "ID=" + URLEncoder.encode(mID, "UTF-8")
                        + "&productNo=" + mProductNo
                        + "&Item=" + URLEncoder.encode(mItem, "UTF-8")
                        + "&Inapp_id=" + URLEncoder.encode(mInapp_id, "UTF-8")
                        + "&Add_time=" + URLEncoder.encode(mAdd_time, "UTF-8");

                m_http = (HttpURLConnection) new URL(System.getProperty(URL_SETTING, DEFAULT_URL)).openConnection();
                // Connecting and reading each wait at most 10 seconds before throwing.
                m_http.setConnectTimeout(10000);
                m_http.setReadTimeout(10000);
                m_http.setRequestMethod("POST");
                m_http.setDoOutput(true);
                m_http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                m_out = new PrintWriter(new OutputStreamWriter(m_http.getOutputStream(), "UTF-8"));
                m_out.print(body);
                m_out.flush();
                m_out.close();

                // For an error status, getInputStream throws, so only successful replies are read
                // and logged; the rest end in the catch.
                m_is = m_http.getInputStream();
                m_in = new BufferedReader(new InputStreamReader(m_is, "UTF-8"));
                StringBuilder answer = new StringBuilder();
                String line;
                while ((line = m_in.readLine()) != null) {
                    answer.append(line);
                }
                m_in.close();
                Log.d("Server", "insertPurchase: " + m_http.getResponseCode() + " " + answer);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (m_http != null) {
                    // Runs in finally so the connection is released after errors too.
                    m_http.disconnect();
                }
                m_bDisconneted = true;
            }
        }
    }
}
