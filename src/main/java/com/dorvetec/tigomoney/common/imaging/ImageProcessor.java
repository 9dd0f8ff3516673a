package com.dorvetec.tigomoney.common.imaging;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorvetec.tigomoney.session.ErrorCodes;
import com.dorvetec.tigomoney.util.barcodescanner.utils.GraphicOverlay;
import com.dorvetec.tigomoney.verification.ApiException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import io.reactivex.subjects.PublishSubject;

/**
 * Reads the QR code of a bitmap (ZXing) and emits its text on the subject; a bitmap without a
 * readable code ends the subject with an error. The multi reader weighs every likely set of finder
 * patterns, so data modules that look like one don't hide the code.
 */
public class ImageProcessor {

    public final PublishSubject<String> subject = PublishSubject.create();

    private final ImageInput.ImageSource source;

    public ImageProcessor(Context context, ImageInput.ImageSource source) {
        this.source = source;
    }

    public void processBitmap(Bitmap bitmap, GraphicOverlay overlay) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            subject.onNext(new QRCodeMultiReader().decodeMultiple(image)[0].getText());
        } catch (ReaderException e) {
            timber.log.Timber.w("No QR code in the %s image: %s", source, e);
            subject.onError(new ApiException(ErrorCodes.INSTANCE.getUNKNOWN_ERROR(), e.toString(), e));
        }
    }
}
