/*
 * Blocking HTTP helpers that fetch images and text through HttpURLConnection; Android rejects
 * network calls on the main thread, so callers must run them elsewhere. Each method opens its own
 * connection, optionally writes a body, reads the whole response into memory and then converts it:
 * raw image bytes, a base64 image wrapped in XML or quotes, JSON re-serialised through
 * JSONTokener, raw bytes or raw text. Calls share no state apart from the log tag. Most failures
 * are logged to Crashlytics or Logcat and turned into a fallback result such as null, an empty or
 * partial string or a one-byte array; postJsonUrlI instead throws InterruptedException on an
 * interrupted read.
 */
package rs.belnorex.android.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import org.json.JSONTokener;
import org.w3c.dom.Document;

import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;

public class HttpFetch {
    String TAG = "connection.HttpFetch";

    /**
     * Fetches the URL with a plain GET and decodes the body as an image. Both a failed request and
     * bytes that BitmapFactory can't decode give null.
     */
    public Bitmap getImgUrl(String srvURL) {
        Bitmap img = null;
        byte[] qrData;
        try {
            //send request to the server. Get ImageData.
            URL url = new URL(srvURL);
            URLConnection connection = url.openConnection();
            if (connection != null && connection.getInputStream() != null) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream bb = new ByteArrayOutputStream();
                try {
                    // Copies the body one byte at a time into memory, so the full image is held
                    // twice (stream copy and array) before decoding.
                    int b = is.read();
                    while (b != -1) {
                        bb.write(b);
                        b = is.read();
                    }
                } finally {
                    is.close();
                }
                qrData = bb.toByteArray();
                img = BitmapFactory.decodeByteArray(qrData, 0, qrData.length);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return img;
    }

    /**
     * POSTs data as JSON and expects a quoted XML document that carries the image as base64 text
     * in a base64Binary element.
     */
    public Bitmap imageUrl(String srvURL, String data) {
        String xmlString;
        StringBuilder response = new StringBuilder();
        Bitmap img = null;
        try {
            URL url = new URL(srvURL);
            HttpURLConnection mConnection;
            URLConnection connection = url.openConnection();
            // Only the connect time is bounded, to 10 s; no read timeout is set, so a stalled
            // response can block this call.
            connection.setConnectTimeout(10000);
            mConnection = (HttpURLConnection) connection;
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("content-type", "application/json");
            OutputStreamWriter out = new OutputStreamWriter(mConnection.getOutputStream());
            out.write(data);
            out.flush();

            if (connection != null && connection.getInputStream() != null) {
                InputStreamReader isr = new InputStreamReader(connection.getInputStream(), Charset.defaultCharset());
                BufferedReader responseBuffer = new BufferedReader(isr);
                int cp;
                char[] inputBuffer = new char[1024];
                while ((cp = responseBuffer.read(inputBuffer)) != -1)
                    response.append(inputBuffer, 0, cp);
                responseBuffer.close();
                xmlString = response.toString();
                // Drops the first and last characters, the JSON string quotes, so
                // "\"<base64Binary>…</base64Binary>\"" becomes bare XML. A body shorter than two
                // characters throws and the method returns null.
                xmlString = xmlString.substring(1, xmlString.length() - 1);
                Document doc = StatMethod.getDomElement(xmlString);
                // Only the first base64Binary element is used; its text is decoded with default
                // Base64 flags, which accept embedded line breaks.
                String imgString = StatMethod.getElementValue(doc.getElementsByTagName("base64Binary").item(0));
                byte[] imageAsBytes = Base64.decode(imgString, Base64.DEFAULT);
                img = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            }
        } catch (Exception e) {
            // Errors go to standard output and Logcat only, and the method returns null.
            System.out.println("Exception----->>>>    " + e);
            Log.e(TAG, e.toString());
        }
        return img;
    }

    /**
     * Same request as imageUrl, but the response body is the base64 image itself, optionally
     * inside JSON quotes, with no XML around it.
     */
    public Bitmap imageUrl1(String srvURL, String data) {
        String xmlString;
        StringBuilder response = new StringBuilder();
        Bitmap img = null;
        try {
            URL url = new URL(srvURL);
            HttpURLConnection mConnection;
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(10000);
            mConnection = (HttpURLConnection) connection;
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("content-type", "application/json");
            OutputStreamWriter out = new OutputStreamWriter(mConnection.getOutputStream());
            out.write(data);
            out.flush();

            if (connection != null && connection.getInputStream() != null) {
                InputStreamReader isr = new InputStreamReader(connection.getInputStream());
                BufferedReader responseBuffer = new BufferedReader(isr);
                int cp;
                char[] inputBuffer = new char[1024];
                while ((cp = responseBuffer.read(inputBuffer)) != -1)
                    response.append(inputBuffer, 0, cp);
                responseBuffer.close();
                xmlString = response.toString();
                // Every double quote is removed before decoding, so "\"…\"" and a bare base64
                // string decode the same way. Escaped characters inside are not unescaped.
                byte[] valueDecoded = Base64.decode(xmlString.replaceAll("\"", "").getBytes(), Base64.DEFAULT);
                img = BitmapFactory.decodeByteArray(valueDecoded, 0, valueDecoded.length);
            }
        } catch (Exception e) {
            System.out.println("Exception----->>>>    " + e);
            Log.e(TAG, e.toString());
        }
        return img;
    }

    /*
        POST JSON data to the url.
        return the parsed JSON response as string.
    */
    public String postJsonUrl(String srvURL, String data) {
        // Stays "" if any step fails, since every exception is caught below.
        String filterXML = "";
        StringBuilder response = new StringBuilder();
        HttpURLConnection mConnection = null;
        try {
            URL url = new URL(srvURL);
            URLConnection connection = url.openConnection();
            mConnection = (HttpURLConnection) connection;
            mConnection.setRequestProperty( "content-type", "application/json");
            // The charset is sent as a separate header rather than as a parameter of content-type.
            mConnection.setRequestProperty( "charset", "utf-8");
            mConnection.setDoOutput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setConnectTimeout(10000);
            // The body is encoded with the platform default charset, which is UTF-8 on Android.
            OutputStreamWriter out = new OutputStreamWriter(
                    mConnection.getOutputStream());
            out.write(data);
            out.flush();
            //Get Response Stream.
            InputStreamReader isr = new InputStreamReader(
                    mConnection.getInputStream(), Charset.defaultCharset());
            BufferedReader responseBuffer = new BufferedReader(isr);
            int cp;
            char[] inputBuffer = new char[1024];
            while ((cp = responseBuffer.read(inputBuffer)) != -1)
                response.append(inputBuffer, 0, cp);
            responseBuffer.close();
            out.close();
            isr.close();
            filterXML = response.toString();
            // nextValue reads only the first JSON value and re-serialises it: a quoted body like
            // "\"ok\"" becomes ok, an object or array comes back as compact JSON text, and
            // anything after the first value is ignored.
            JSONTokener token = new JSONTokener(filterXML);
            filterXML = token.nextValue().toString();

        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            // Runs whether or not reading succeeded, so the connection is released on every path.
            if (mConnection != null)
                mConnection.disconnect();
        }
        return filterXML;
    }

    /**
     * Returns the raw response body. On any failure it returns a one-byte array, never null, so
     * callers must judge success by the content.
     */
    public byte[] postUrlBytes(String srvURL, String data) {
        HttpURLConnection mConnection;
        try {
            URL url = new URL(srvURL);
            URLConnection connection = url.openConnection();
            mConnection = (HttpURLConnection) connection;
            mConnection.setDoOutput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setConnectTimeout(10000);
            mConnection.setRequestProperty("content-type", "application/json");
            OutputStreamWriter out = new OutputStreamWriter(
                    mConnection.getOutputStream());
            out.write(data);
            out.flush();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in 16 KB chunks; the output writer is closed only after the whole response has
            // been read.
            byte[] buffer = new byte[16384];

            InputStream in = mConnection.getInputStream();
            int read;
            while ((read = in.read(buffer,0,buffer.length)) != -1) {
                bytes.write(buffer, 0, read);
            }
            bytes.flush();
            out.close();
            in.close();
            return bytes.toByteArray();
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return new byte[1];
    }

    /**
     * Like postJsonUrl but returns the raw body text without JSON re-serialising. After a caught
     * failure it returns whatever was read so far, often "".
     */
    public String postJsonUrl1(String srvURL, String data) {
        String filterXML;
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(srvURL);
            HttpURLConnection mConnection;
            URLConnection connection = url.openConnection();
            mConnection = (HttpURLConnection) connection;
            mConnection.setRequestProperty( "content-type", "application/json");
            mConnection.setRequestProperty( "charset", "utf-8");
            mConnection.setDoOutput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setConnectTimeout(10000);
            OutputStreamWriter out = new OutputStreamWriter(
                    mConnection.getOutputStream());
            out.write(data);
            out.flush();
            //Get Response Stream.
            Log.e(TAG, "before input stream");
            InputStreamReader isr = new InputStreamReader(
                    mConnection.getInputStream(), Charset.defaultCharset());
            BufferedReader responseBuffer = new BufferedReader(isr);
            int cp;
            char[] inputBuffer = new char[1024];
            while ((cp = responseBuffer.read(inputBuffer)) != -1)
                response.append(inputBuffer, 0, cp);
            responseBuffer.close();
            Log.e(TAG, "after input stream");
            out.close();
            isr.close();
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        Log.e(TAG, "after after input stream");
        filterXML = response.toString();
        return filterXML;
    }

    /**
     * Same flow as postJsonUrl, but sends no charset header and decodes the response as UTF-8
     * instead of the platform default.
     */
    public String postUrl(String srvURL, String data) {
        String filterXML = "";
        StringBuilder response = new StringBuilder();
        HttpURLConnection mConnection = null;
        try {
            URL url = new URL(srvURL);
            URLConnection connection = url.openConnection();
            mConnection = (HttpURLConnection) connection;
            mConnection.setDoOutput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setConnectTimeout(10000);
            mConnection.setRequestProperty("content-type", "application/json");
            OutputStreamWriter out = new OutputStreamWriter(
                    mConnection.getOutputStream());
            out.write(data);
            out.flush();
            //Get Response Stream.
            InputStreamReader isr = new InputStreamReader(
                    mConnection.getInputStream(), "UTF-8");
            BufferedReader responseBuffer = new BufferedReader(isr);
            int cp;
            char[] inputBuffer = new char[1024];
            while ((cp = responseBuffer.read(inputBuffer)) != -1)
                response.append(inputBuffer, 0, cp);
            responseBuffer.close();
            out.close();
            isr.close();
            filterXML = response.toString();
            JSONTokener token = new JSONTokener(filterXML);
            // A non-JSON body makes nextValue fail or return a different value; after an exception
            // the result stays "".
            filterXML = token.nextValue().toString();
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (mConnection != null)
                mConnection.disconnect();
        }
        return filterXML;
    }

    //get url data in string.
    public String getUrl(String srvURL) {
        // Returns the body text read so far, or "" on error; exceptions go only to Logcat, never
        // to Crashlytics.
        String filterXML;
        BufferedReader responseBuffer;
        InputStreamReader isr = null;
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(srvURL);
            URLConnection connection = url.openConnection();
            if (connection != null) {
                // Bounds only the connect time, to 10 s; with no read timeout a slow body blocks
                // this call.
                connection.setConnectTimeout(10000);
            }

            /*
            * Get Response Stream.
            * */
            if (connection != null && connection.getInputStream() != null) {
                isr = new InputStreamReader(connection.getInputStream(), Charset.defaultCharset());
                responseBuffer = new BufferedReader(isr);
                {
                    int cp;
                    char[] inputBuffer = new char[1024];
                    while ((cp = responseBuffer.read(inputBuffer)) != -1)
                        response.append(inputBuffer, 0, cp);
                    responseBuffer.close();
                }
            }
            isr.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        filterXML = response.toString();
        return filterXML;
    }


    /*
        Get my ip from server.
    */
    public String getMyIP() {
        // Queries a public IP echo service and removes every line feed and carriage return, so a
        // body ending in a line break comes back as the bare address. Returns "" when the request
        // fails, because getUrl catches its own errors.
        String filterXML = "";
        try {
            filterXML = getUrl("http://ifcfg.me/ip").replaceAll("\\n", "").replaceAll("\\r", "");
        } catch (Exception e) {
            Log.e("getMyIP", e.toString());

        }
        return filterXML;
    }


    /**
     * Sends data as a form-encoded body in UTF-8, so the caller must pass already URL-encoded text
     * such as "a=1&b=x%20y". Uses a shorter 3 s connect timeout and returns the raw body, or what
     * was read before an I/O error.
     */
    public String postMapUrl(String srvURL, String data) {
        String filterXML = "";
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(srvURL);
            HttpURLConnection mConnection;
            URLConnection connection = url.openConnection();
            mConnection = (HttpURLConnection) connection;
            mConnection.setDoOutput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setConnectTimeout(3000);
            mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            mConnection.setRequestProperty("charset", "UTF-8");
            DataOutputStream dos = new DataOutputStream(mConnection.getOutputStream());
            // The bytes are written exactly as given; the request is completed when the response
            // stream is requested below.
            dos.write(data.getBytes("UTF-8"));
            //Get Response Stream.
            InputStreamReader isr = new InputStreamReader(
                    mConnection.getInputStream(), Charset.defaultCharset());
            BufferedReader responseBuffer = new BufferedReader(isr);
            int cp;
            char[] inputBuffer = new char[1024];
            while ((cp = responseBuffer.read(inputBuffer)) != -1)
                response.append(inputBuffer, 0, cp);
            responseBuffer.close();
            dos.close();
            isr.close();
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        filterXML = response.toString();
        return filterXML;
    }

    //POST without a body, get response in string.
    public String postBlankUrl(String srvURL) {
        // Sends a POST with output enabled but no body written; the connect timeout comes from
        // StatVar.volleyTimeOut. Returns the raw body text, or "" or partial text after an error.
        String filterXML;
        BufferedReader responseBuffer;
        InputStreamReader isr;
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(srvURL);
            HttpURLConnection mConnection;
            URLConnection connection = url.openConnection();
            mConnection = (HttpURLConnection) connection;
            mConnection.setDoOutput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setConnectTimeout(StatVar.volleyTimeOut);

            /*
            * Get Response Stream.
            * */
            isr = new InputStreamReader(
                    mConnection.getInputStream(), Charset.defaultCharset());
            responseBuffer = new BufferedReader(isr);
            {
                int cp;
                char[] inputBuffer = new char[1024];
                while ((cp = responseBuffer.read(inputBuffer)) != -1)
                    response.append(inputBuffer, 0, cp);
                responseBuffer.close();
            }
            isr.close();
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        filterXML = response.toString();
        return filterXML;
    }

    /**
     * Returns raw response text like postJsonUrl1, with the connect timeout taken from
     * StatVar.volleyTimeOut.
     */
    public String postJsonUrlI(String srvURL, String data) throws InterruptedException {
        String filterXML;
        StringBuilder response = new StringBuilder();
        HttpURLConnection mConnection = null;
        try {
            URL url = new URL(srvURL);
            URLConnection connection = url.openConnection();
            mConnection = (HttpURLConnection) connection;
            mConnection.setRequestProperty("content-type", "application/json");
            mConnection.setRequestProperty("charset", "utf-8");
            mConnection.setDoOutput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setConnectTimeout(StatVar.volleyTimeOut);
            OutputStreamWriter out = new OutputStreamWriter(
                    mConnection.getOutputStream());
            out.write(data);
            out.flush();
            //Get Response Stream.
            InputStreamReader isr = new InputStreamReader(mConnection.getInputStream(), Charset.defaultCharset());
            BufferedReader responseBuffer = new BufferedReader(isr);
            int cp;
            char[] inputBuffer = new char[1024];
            while ((cp = responseBuffer.read(inputBuffer)) != -1)
                response.append(inputBuffer, 0, cp);
            responseBuffer.close();
            out.close();
            isr.close();
        } catch (MalformedURLException e) {
            Log.e(TAG, e.toString());
        } catch (IOException e) {
            // InterruptedIOException also covers SocketTimeoutException, so a timeout or an
            // interrupted read reaches the caller as InterruptedException. Other I/O errors only
            // print a stack trace, and the text read so far is returned.
            if (e instanceof InterruptedIOException)
                throw new InterruptedException();
            else
                e.printStackTrace();
        } finally {
            // Runs even when InterruptedException is thrown, so the connection is released in that
            // case as well.
            if (mConnection != null)
                mConnection.disconnect();
        }
        filterXML = response.toString();
        return filterXML;
    }
}
