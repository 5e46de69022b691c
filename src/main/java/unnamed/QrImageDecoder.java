/*
 * Decodes a QR code from an image file or a Bitmap with ZXing and passes the raw Result, its
 * parsed form and the bitmap to a ScanCompletionListener. decodeFile downsamples the file into a
 * bitmap for decodeBitmap, which turns the pixels into luminance, binarizes them with a global
 * histogram and runs QRCodeReader with the shared hints.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码图片识别工具类
 */
public final class QrImageDecoder {
  /**
   * Shared mutable hints that limit decoding to QR_CODE and read the text as UTF-8; every
   * decodeBitmap call uses them.
   */
  public final static Map<DecodeHintType,Object> decodeHints = new EnumMap<>(DecodeHintType.class);
  static{
	  List<BarcodeFormat> decodeFormats = new ArrayList<>();
	  decodeFormats.add(BarcodeFormat.QR_CODE);
	  decodeHints.put(DecodeHintType.POSSIBLE_FORMATS,decodeFormats);
	  decodeHints.put(DecodeHintType.CHARACTER_SET,"utf-8");
  }
  
  
  /**
   * Read failures are logged, and then the listener is called with a null result.
   */
  public static void decodeFile(String path,ScanCompletionListener listener) {
	try{
	  //先解码成bitmap
	  Bitmap b = loadSampledBitmap(path);
	  //再解析二维码
	  decodeBitmap(b,listener);
	}catch(FileNotFoundException e){
		e.printStackTrace();
		decodeBitmap(null,listener);
	}
  }
  
  public static void decodeBitmap(Bitmap b,ScanCompletionListener listener) {
	Result rawResult = null;
    if (b != null) {
      int width = b.getWidth();
      int height = b.getHeight();
      // One ARGB int per pixel, so a 1200x900 bitmap needs 1,080,000 ints here.
      int[] rgb = new int[width * height];
      b.getPixels(rgb, 0, width, 0, 0, width, height);
      RGBLuminanceSource source = new RGBLuminanceSource(width,height,rgb);
      BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
      QRCodeReader reader = new QRCodeReader();
      try{
        // Not-found, checksum and format errors are only logged and leave rawResult null; the
        // listener is still called, so ScanResultParser.parse receives null in that case.
        rawResult = reader.decode(bitmap,decodeHints);
      }catch(NotFoundException e){
    	e.printStackTrace();
      }catch(ChecksumException e){
      	e.printStackTrace();
      }catch(FormatException e){
      	e.printStackTrace();
      }
    }
    
    if(listener != null){
    	listener.onScannerCompletion(rawResult,ScanResultParser.parse(rawResult),b);
    }
	
  }
  
  private static Bitmap loadSampledBitmap(String path)throws FileNotFoundException{
	int MAX_SIZE = 1200;
	int MIN_SIZE = 675;
	BitmapFactory.Options opts = new BitmapFactory.Options();
	//先解析图片的长宽，但不读入内存
	opts.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(path,opts);
	int rawWidth = opts.outWidth;
	int rawHeight = opts.outHeight;
	//计算压缩比例
	opts.inSampleSize = 1;
	// Landscape images are scaled by width against 1200 and all others by height against 675,
	// using integer division: a 4000x3000 photo gets 4000/1200 = 3 and a 3000x4000 one gets
	// 4000/675 = 5. The decoder then rounds these down to a power of two.
	if(rawWidth > rawHeight){
		if(rawWidth > MAX_SIZE){
			opts.inSampleSize = rawWidth/MAX_SIZE;
		}
	}else{
		if(rawHeight > MIN_SIZE){
			opts.inSampleSize = rawHeight/MIN_SIZE;
		}
	}
	//压缩读入图片内存
	opts.inJustDecodeBounds = false;
	Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
	// BitmapFactory returns null rather than throwing when the file is missing or cannot be
	// decoded, so that case becomes a FileNotFoundException for decodeFile.
	if(bitmap == null){
		throw new FileNotFoundException("Couldn't open " + path);
	}
	return bitmap;
  }
  
  
}
