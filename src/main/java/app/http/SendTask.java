/*
 * Sends one POST request using the state held by an HttpPoster and routes the outcome back to it.
 * run opens a connection to the poster's url and copies the Content-Type, Accept and optional
 * charset headers and the timeout onto it. It writes either the binary payload (JOSE) or the text
 * body, then reads the reply on status 200 and passes it to onResponse, or calls reportFailure
 * otherwise. Exceptions are mapped to ErrorType values and passed to handleException, and the
 * finally block disconnects and closes the streams. The connection and output streams are stored
 * on the poster itself, so tasks given the same poster share those fields.
 */
package app.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

// POST isteğini gönderen, yanıtı okuyan ve ardından bağlantı ile akışları kapatan görev.
public final class SendTask implements Runnable {
    /**
     * Supplies url, headers, format, body or payload and timeout, receives the connection and
     * streams, and gets every callback.
     */
    public HttpPoster owner;

    public SendTask(HttpPoster poster) {
        this.owner = poster;
    }

    @Override
    public void run() {
        BufferedReader responseReader = null;

        try {
            URL target = new URL(owner.url);
            owner.connection = (HttpURLConnection) target.openConnection();
            owner.connection.setRequestMethod("POST");
            owner.connection.setDoOutput(true);
            owner.connection.setRequestProperty("Content-Type", owner.headers.get("Content-Type"));
            owner.connection.setRequestProperty("Accept", owner.headers.get("Accept"));
            // One timeoutMillis bounds both connecting and each read, and HttpURLConnection treats
            // 0 as no limit.
            owner.connection.setReadTimeout(owner.timeoutMillis);
            owner.connection.setConnectTimeout(owner.timeoutMillis);

            // Sent only when a caller has put charset into headers, because initialize adds just
            // Content-Type and Accept.
            if (owner.headers.containsKey("charset")) {
                owner.connection.setRequestProperty("charset", owner.headers.get("charset"));
            }

            if (owner.format == ContentFormat.JOSE) {
                // JOSE modunda gövde ikili akış olarak yazılır.
                owner.output = new DataOutputStream(owner.connection.getOutputStream());
                owner.output.write(HttpPoster.payloadOf(owner));
                owner.output.flush();
            } else {
                owner.writer = new OutputStreamWriter(owner.connection.getOutputStream());
                owner.writer.write(owner.body);
                owner.writer.flush();
            }

            // Any status other than exactly 200 goes to reportFailure, including other 2xx codes
            // such as 204.
            if (owner.connection.getResponseCode() == 200) {
                responseReader = new BufferedReader(new InputStreamReader(owner.connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                // readLine strips line terminators, so a "\n" is appended per line and a two-line
                // reply yields "a\nb\n".
                while ((line = responseReader.readLine()) != null) {
                    response.append(line).append("\n");
                }
                owner.onResponse(response.toString());
            } else {
                owner.reportFailure("ACS not reachable", owner.connection.getResponseCode());
            }
        } catch (ProtocolException e) {
            owner.handleException(e, ErrorType.PROTOCOL_EXCEPTION);
        } catch (MalformedURLException e) {
            owner.handleException(e, ErrorType.MALFORMED_URL_EXCEPTION);
        } catch (SocketTimeoutException e) {
            owner.handleException(e, ErrorType.SOCKET_TIMEOUT_EXCEPTION);
        } catch (IOException e) {
            // The three exceptions caught above all extend IOException, so they must come before
            // this catch to keep their own ErrorType.
            owner.handleException(e, ErrorType.IO_EXCEPTION);
        } finally {
            // Runs after success and failure alike, and connection stays null if new URL threw
            // before a connection was opened.
            HttpURLConnection conn = owner.connection;
            if (conn != null) {
                conn.disconnect();
            }

            // A failed close is reported as IO_EXCEPTION and does not prevent the closes that
            // follow.
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (IOException e) {
                    owner.handleException(e, ErrorType.IO_EXCEPTION);
                }
            }

            // Only the stream for the chosen format is created in this method, so each stream is
            // null-checked before closing.
            OutputStreamWriter textWriter = owner.writer;
            if (textWriter != null) {
                try {
                    textWriter.close();
                } catch (IOException e) {
                    owner.handleException(e, ErrorType.IO_EXCEPTION);
                }
            }

            DataOutputStream bodyStream = owner.output;
            if (bodyStream != null) {
                try {
                    bodyStream.close();
                } catch (IOException e) {
                    owner.handleException(e, ErrorType.IO_EXCEPTION);
                }
            }
        }
    }

}
