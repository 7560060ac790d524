package pr.lifestyle.dayday;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

/**
 * insertPurchase starts insertPurchaseThread and returns at once without waiting for its result.
 */
public class Server {
    public interface OnIdxListener {
        public void onResult(int idx, int nextIdx);
    }
    public PrintWriter m_out = null;
    public BufferedReader m_in = null;
    public HttpURLConnection m_http = null;
    public InputStream m_is = null;

    public boolean m_bDisconneted = false;


    public void insertPurchase(String ID, int productNo, String Item, String Inapp_id, String Add_time) {
        insertPurchaseThread ipt = new insertPurchaseThread(ID, productNo, Item, Inapp_id, Add_time);
        ipt.start();
    }
}
