/*
 * Renders a Wi-Fi network configuration as a QR code bitmap. createQrBitmap builds the WIFI: text
 * with buildWifiString, which escapes values through escapeWifiValue. It then asks encodeQrMatrix
 * for a scaled, centered BitMatrix from the ZXing Encoder and paints set cells black and the rest
 * white. A WriterException is logged and yields null.
 */
package app.wifi.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;

import java.util.EnumMap;
import java.util.Map;

public class WifiQrCodeGenerator {
    private static final String TAG = "a";

    public WifiQrCodeGenerator() {

    }

    public static Bitmap createQrBitmap(WifiNetworkConfig config, int sizeX, int sizeY) {
        Bitmap bmp = null;
        int[] pixels;

        try {
            String wifiString = buildWifiString(config);
            BitMatrix matrix = encodeQrMatrix(wifiString, sizeX, sizeY);
            // The matrix is at least sizeX by sizeY but grows to the QR's own size when that is
            // larger; only its top-left sizeX by sizeY cells are copied.
            pixels = new int[sizeX * sizeY];
            for (int y = 0; y < sizeY; y++) {
                int offset = y * sizeX;
                for (int x = 0; x < sizeX; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bmp = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, sizeX, 0, 0, sizeX, sizeY);
        } catch (WriterException e) {
            Log.e(TAG, "createWifiQrCodeBitmap: error while creating qr code bitmap", e);
        }
        return bmp;
    }

    public static BitMatrix encodeQrMatrix(String contents, int width, int height)
            throws WriterException {

        // MARGIN 0 overrides the default quiet zone of 4 below, so the code is drawn without a
        // white border of its own.
        Map hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (barcodeFormat != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + barcodeFormat);
        }

        // Zero is accepted; the output then takes the QR's own size.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                    height);
        }

        // No ERROR_CORRECTION hint is set, so level L is used.
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
            errorCorrectionLevel =
                    ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
        }
        if (hints.containsKey(EncodeHintType.MARGIN)) {
            quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }

        ByteMatrix input = Encoder.encode(contents, errorCorrectionLevel, hints).getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // With margin 0, a 25x25 input and a 200x160 request give multiple min(200/25, 160/25) =
        // min(8, 6) = 6, a 150x150 code, leftPadding (200-150)/2 = 25 and topPadding (160-150)/2 =
        // 5.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
        // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
        // handle all the padding from 100x100 (the actual QR) up to 200x160.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        // A new BitMatrix has every cell unset, which createQrBitmap paints white.
        BitMatrix matrix = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Each dark module becomes a multiple-by-multiple block starting at the current
                // output offset.
                if (input.get(inputX, inputY) == 1) {
                    matrix.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return matrix;
    }

    /**
     * Example: SSID Home, a mode with ordinal 3 and password a;b give WIFI:S:Home;P:a\;b;T:WPA;;
     * where the final semicolon closes the record.
     */
    public static String buildWifiString(WifiNetworkConfig config) {

        StringBuilder wifiStringBuilder = new StringBuilder();
        wifiStringBuilder.append("WIFI:");

        String ssid = config.ssid;
        String password = config.password;
        // config and its securityMode must be non-null, since both are dereferenced here and in
        // ordinal().
        WifiSecurityMode securityMode = config.securityMode;

        wifiStringBuilder.append("S:");
        wifiStringBuilder.append(escapeWifiValue(ssid));
        wifiStringBuilder.append(";");

        // security modes with ordinal 1-2 are written as WEP, 3-5 as WPA, all others without password
        int ordinal = securityMode.ordinal();
        if (ordinal == 1 || ordinal == 2) {
            // A WEP mode with an empty or null password writes no P or T field, the same output as
            // an open network.
            if (!TextUtils.isEmpty(password)) {
                wifiStringBuilder.append("P:");
                wifiStringBuilder.append(escapeWifiValue(password));
                wifiStringBuilder.append(";");
                wifiStringBuilder.append("T:WEP;");
            }
        } else if (ordinal == 3 || ordinal == 4 || ordinal == 5) {
            wifiStringBuilder.append("P:");
            // In this branch a P field is always written, empty when the password is null.
            wifiStringBuilder.append(escapeWifiValue(password == null ? "" : password));
            wifiStringBuilder.append(";");
            wifiStringBuilder.append("T:WPA;");
        }

        wifiStringBuilder.append(";");
        return wifiStringBuilder.toString();
    }


    public static String escapeWifiValue(String s) {
        // Null and empty values are returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        // Backslashes are escaped first so the backslashes added for semicolon, comma and colon
        // are not doubled; a:b becomes a\:b.
        s = s.replace("\\", "\\\\");
        s = s.replace(";", "\\;");
        s = s.replace(",", "\\,");
        s = s.replace(":", "\\:");
        return s;
    }
}
