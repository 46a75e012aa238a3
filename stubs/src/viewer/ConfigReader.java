package viewer;

import android.content.Context;
import com.google.gson.Gson;
import config.PdfConfiguration;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the PDF SDK tools' configuration reader (outside code, not in this tree): reads the reader configuration from a JSON file in the app assets; without such a file the defaults of PdfConfiguration stand
 */
public class ConfigReader {
    public static PdfConfiguration readFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            PdfConfiguration configuration = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), PdfConfiguration.class);
            return configuration == null ? new PdfConfiguration() : configuration;
        } catch (IOException e) {
            return new PdfConfiguration();
        }
    }
}
