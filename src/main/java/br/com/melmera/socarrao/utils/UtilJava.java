/*
 * Downloads an XML document from a URL, converts it to JSON with XmlToJson and maps that JSON onto
 * a Magazine with Gson. The network read blocks the calling thread.
 */
package br.com.melmera.socarrao.utils;

import br.com.melmera.socarrao.entity.Magazine;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilJava {

    /**
     * Reads the response line by line and ends each line with "\n". Any exception yields "", so a
     * failed fetch looks the same as an empty document. Only the underlying stream is closed, and
     * the reader wraps it.
     */
    private static String getXmlText(String xmlUrlLink) {
        String result = "";

        InputStream inputStream = null;
        BufferedReader br = null;
        try {
            URL url = new URL(xmlUrlLink);
            inputStream = url.openStream();
            br = new BufferedReader(new InputStreamReader(inputStream));
            String strTemp;
            while (null != (strTemp = br.readLine())) {
                // result starts empty, so the first pass prefixes nothing.
                result = result + strTemp + "\n";
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) { }
            }
        }

        return result;
    }

    public static Magazine xmlToJson(String xmlUrlLink) {

        // Appends "?" followed by the day, month, year and hour of the current time, so the
        // requested URL changes every hour. Because it adds a second "?", the link must not
        // already carry a query string.
        String xmlDataString = getXmlText(xmlUrlLink + new SimpleDateFormat(
                "?ddMMyyyy_HH").format(new Date()));

        XmlToJson xmlToJson = new XmlToJson.Builder(xmlDataString).build();
        String formattedJson = xmlToJson.toString();

        Gson gson = new Gson();

        return gson.fromJson(formattedJson, Magazine.class);
    }
}
