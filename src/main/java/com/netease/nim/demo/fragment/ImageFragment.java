/*
 * Shows the image attachment of a chat message full screen as a lazily loaded page. The message
 * travels in the fragment arguments and is only read, displayed and wired to handlers when the
 * base class calls loadData. A tap finishes the host activity, while a long press toggles an
 * action dialog. The dialog offers saving when the attachment has a local path, plus an item that
 * opens the decoded text through UrlRouter when ZXing finds a QR code in the view's drawing cache.
 * Saving copies the local file into the storage save folder after checking that the target stays
 * inside it, then registers the file with MediaStore and reports the outcome in a toast.
 */
package com.netease.nim.demo.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.ui.dialog.CustomAlertDialog;
import app.lorvoza.com.saas.module_contact.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;

import unnamed.ImageLoaderUtil;
import unnamed.UrlRouter;
import unnamed.FileUtils;
import unnamed.StorageUtil;

public class ImageFragment extends LazyLoadBaseFragment {

    private static final String INTENT_EXTRA_IMAGE = "INTENT_EXTRA_IMAGE";
    private CustomAlertDialog alertDialog;
    private IMMessage message;
    private View rootView;
    private ImageView image;
    /**
     * The message goes in as a Serializable argument so the framework keeps it across fragment
     * recreation; loadData casts it back.
     */
    public static ImageFragment newInstance(IMMessage message) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_EXTRA_IMAGE, message);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("imagefragment", "onCreateView ");
        rootView = inflater.inflate(R.layout
                .fragment_image, container, false);
        return rootView;
    }

    @Override
    protected void onCannotSee() {

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void loadData() {
        alertDialog = new CustomAlertDialog(getContext());
        message = (IMMessage) getArguments().getSerializable(INTENT_EXTRA_IMAGE);

        image = (ImageView) rootView.findViewById(R.id.watch_image_view);
        // The drawing cache lets the long-press handler read the rendered pixels for QR decoding.
        image.setDrawingCacheEnabled(true);
        ImageLoaderUtil.display(image, ((ImageAttachment) message.getAttachment()).getUrl(), R.color.black);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageFragment.this.imageClick();
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ImageFragment.this.imageLongClick();
                // Returning true consumes the long press, so no click, and therefore no finish,
                // follows it.
                return true;
            }
        });
    }
    private void imageClick() {
        getActivity().finish();
    }

    private void imageLongClick() {
        showWatchPictureAction();
    }

    protected void showWatchPictureAction() {
        // A long press while the dialog is open just dismisses it; otherwise the items are rebuilt
        // each time to match the current attachment and rendered image.
        if(alertDialog.isShowing())
            alertDialog.dismiss();
        else {
            alertDialog.clearItems();
            ImageAttachment attachment = (ImageAttachment) message.getAttachment();
            // Saving is offered only when a local path exists, because savePicture copies from
            // that path.
            if (!TextUtils.isEmpty(attachment.getPath())) {
                String title = getString(R.string.save_to_device);
                alertDialog.addItem(title, new CustomAlertDialog.OnItemClickListener() {
                    @Override
                    public void onClick() {
                        savePicture();
                    }
                });
            }
            // Decoding uses the pixels currently drawn; if the cache is null, no QR item is added.
            Bitmap bmp = image.getDrawingCache();
            Result re = null;
            if (bmp != null) {
                int qrWidth = bmp.getWidth();
                int qrHeight = bmp.getHeight();
                // One ARGB int per pixel; for example, a 1080x1920 image needs 2,073,600 entries.
                int[] pixels = new int[qrWidth * qrHeight];
                bmp.getPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
                RGBLuminanceSource source = new RGBLuminanceSource(qrWidth, qrHeight, pixels);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                // Not-found, checksum and format failures are only logged, which leaves re null so
                // the QR item is skipped.
                try {
                    re = reader.decode(binaryBitmap);
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                }
            }
            if (re != null) {
                // Copied to a final local so the anonymous listener can capture it.
                final Result finalRe = re;
                alertDialog.addItem("识别图中二维码", new CustomAlertDialog.OnItemClickListener() {
                    @Override
                    public void onClick() {
                        UrlRouter.open(getContext(), finalRe.getText());
                    }
                });
            }

            alertDialog.show();
        }
    }

    /**
     * 保存图片
     */
    public void savePicture() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        final String path = attachment.getPath();

        // With no local file there is nothing to copy, so the method returns without a toast.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Name plus extension, defaulting to jpg; for example, a name abc with an empty extension
        // gives abc.jpg.
        String displayname = attachment.getFileName() + "." + (TextUtils.isEmpty(attachment.getExtension())
                ? "jpg" : attachment.getExtension());
        String saveFolder = StorageUtil.getSavePath();
        String filePath = saveFolder + displayname;
        // The name comes from the message, so the resolved target must lie within the save folder;
        // a name containing ../ segments fails this check and is reported as a failed save.
        if (!isInsideFolder(saveFolder, filePath)) {
            Toast.makeText(getContext(), getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            return;
        }
        long result = FileUtils.copyFile(path, filePath);
        // A result of -1 counts as a failed copy; any other value registers the file in MediaStore
        // as image/jpeg at its absolute path, whatever its extension.
        if (result != -1) {
            try {
                ContentValues contentValues = new ContentValues(2);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.Media.DATA, filePath);
                getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                );

                Toast.makeText(getContext(), getString(R.string.picture_save_to), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getContext(), getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Canonicalizes both paths, resolving .. and symbolic links, then checks that the target
     * starts with the folder plus a trailing separator, so a sibling such as /save2/x does not
     * match /save. A null folder resolves to the current directory; any IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder == null ? "" : folder).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
