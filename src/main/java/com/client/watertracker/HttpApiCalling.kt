/*
 * Sends a map of parameters as a URL-encoded form in a POST to the given URL and returns the
 * response body as text. The parameters are joined first, then the connection is opened and the
 * body written, then either the normal or the error stream is read line by line into a string.
 * Network and read failures are printed or logged and produce an empty string instead of an
 * exception. The exchange is synchronous, so it must run off Android's main thread.
 */
package com.client.watertracker

import android.util.Log
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.HashMap

class HttpApiCalling {
    fun apicall(hashmap: HashMap<String, String>, url: URL): String {
        var jsonresult = ""
        var data = ""
        // count marks the position so only the last pair omits the "&": {a=1, b=2} gives
        // "a=1&b=2", in HashMap iteration order; an empty map sends an empty body.
        var count = 1
        for (key in hashmap.keys) {
            val datkey = URLEncoder.encode(key, "UTF-8")
            // A null value is encoded as the text "null".
            val datval = URLEncoder.encode(hashmap[key].toString(), "UTF-8")
            if (count < hashmap.size) {
                data = data + datkey + "=" + datval + "&"
            }
            if (count == hashmap.size) {
                data = data + datkey + "=" + datval
            }
            count++
        }

        var stream: InputStream? = null
        try {
            val urlConnection =
                url
                    .openConnection() as HttpURLConnection

            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )
            urlConnection.setRequestProperty("Accept", "applicaiton/json")
            urlConnection.doOutput = true
            urlConnection.connect()
            val bw = BufferedWriter(OutputStreamWriter(urlConnection.outputStream))
            // send the form data as the request body
            bw.write(data)
            bw.flush()
            bw.close()
            // Reading responseCode waits for the server's reply after the body has been sent.
            val statusCode = urlConnection.responseCode

            // Any status other than HTTP_OK reads the error stream, so the returned text may be an
            // error body rather than a result.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                stream = urlConnection.inputStream
            } else {
                // errorStream can be null when the server sends no body, which also ends in the
                // catch below with an empty result.
                stream = urlConnection.errorStream
            }

        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // If the request above threw, stream is still null and this block ends in the catch,
        // returning an empty string.
        try {
            val reader =
                BufferedReader(InputStreamReader(stream, "UTF-8"), 8)
            val sb = StringBuilder()
            var line: String?
            while (true) {
                line = reader.readLine()
                if (line == null) break
                // For a non-blank line, trimIndent removes the surrounding indentation and blank
                // edges, so "{}" is appended as "{}\n".
                sb.append(
                    """
                ${line}
                
                """.trimIndent()
                )
            }
            stream!!.close()
            jsonresult = sb.toString()

        } catch (e: Exception) {
            Log.e("Buffer Error", "Error converting result $e")
            // jsonresult is only assigned after the whole stream is read, so a failure midway
            // returns empty text rather than a partial body.
            return jsonresult
        }

        try {
            Log.e("JSON", jsonresult)
        } catch (e: Exception) {
            Log.e("Buffer Error", "Error converting result $e")
        }
        return jsonresult
    }
}
