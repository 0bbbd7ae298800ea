package app.http;

import java.io.DataOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// ACS'ye JSON ya da JOSE gövdeli POST isteği için gereken durumu tutan sınıf.
// Yanıt ve hata bildirimleri aşağıdaki yöntemlerle yapılır.
public class HttpPoster {
    /**
     * Sent only when format is JOSE. Initialize never sets it, so it must be filled before a JOSE
     * send.
     */
    public byte[] payload;

    public String body;
    public HashMap<String, String> headers = new HashMap<>();
    public ContentFormat format;
    public String url;
    public HttpURLConnection connection;
    public OutputStreamWriter writer;
    public DataOutputStream output;
    public int timeoutMillis;
    public ExecutorService executor;

    // Alanları ayarlar, JSON başlıklarını ekler ve iş parçacığı havuzunu oluşturur.
    public final void initialize(String baseUrl, String formBody, int timeout) {
        // Always selects JSON and overwrites any earlier Content-Type and Accept entries. A JOSE
        // send needs format and payload changed after this call.
        this.url = baseUrl;
        this.format = ContentFormat.JSON;
        this.timeoutMillis = timeout;
        this.body = formBody;
        this.headers.put("Content-Type", "application/json");
        this.headers.put("Accept", "application/json");
        this.executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Requires initialize first, because executor stays null until then and this throws
     * NullPointerException.
     */
    public final boolean isClosed() {
        return this.executor.isShutdown();
    }

    // Varsayılan olarak bir şey yapmaz.
    public void shutdown() {
    }

    // Sunucu 200 dışında bir kod döndüğünde çağrılır; varsayılan olarak bir şey yapmaz.
    public void reportFailure(String message, int errorCode) {
    }

    // İstek sırasında oluşan istisnalar için çağrılır; varsayılan olarak bir şey yapmaz.
    public void handleException(Exception e, ErrorType errorType) {
    }

    // Yanıt gövdesiyle çağrılır; bu sınıfta uygulanmamıştır ve NullPointerException fırlatır.
    public void onResponse(String response) {
        throw null;
    }

    public static byte[] payloadOf(HttpPoster poster) {
        return poster.payload;
    }

}
