/*
 * Bottom sheet that shows one file's name, date, size and path and offers share, rename, open and
 * delete actions on it. A caller first passes the details through shareItem, which stores them in
 * static fields shared by every instance, and setupDialog copies them into the views when the
 * sheet is built. Delete, and a rename that succeeds, then report through the DeleteCliclListner
 * with "delete". Open shows a small dialog that chooses between the in-app Preview screen and an
 * external viewer, and share sends the file through a chooser. When the sheet reaches the hidden
 * state, the fragment is dismissed.
 */
package com.welvidor.compress.tablayout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welvidor.compress.Activity.MyFileProvider;
import com.welvidor.compress.Activity.Preview;
import com.welvidor.compress.Interface.DeleteCliclListner;
import com.welvidor.compress.Listener.Sharefilepath;
import com.welvidor.compress.R;

import java.io.File;
import java.io.IOException;

public class BottomOptionLayout extends BottomSheetDialogFragment implements Sharefilepath, View.OnClickListener {
    RelativeLayout sharelay, renamlay, opnelay, deletelay;
    AlertDialog.Builder builder;
    /**
     * Static, so the last shareItem call on any instance decides what every sheet shows and acts
     * on.
     */
    public static String fName, fpath, fDate, fSize;
    TextView fdatetv, fsizetv, fnametv, fpathtv;
    public static int Pos;
    SharedPreferences mSharedPrefs;
    String mHomePath;
    AlertDialog alertDialog = null;
    String TAG = "BottomOptionLayout";
    /**
     * Set only by the shareItem overload that takes a listener; the delete confirmation and a
     * successful rename call it, so that overload must have run on this instance first.
     */
    private DeleteCliclListner dcl;
    Uri pdfUri;
    LinearLayout optionly;

    CustomInterface callback;

    public BottomOptionLayout() {
    }

    public BottomOptionLayout(CustomInterface callback) {
        this.callback = callback;
    }

    public interface CustomInterface {
        public void callbackMethod(String data);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The layout is inflated with no parent and becomes the dialog's content, so afterwards
        // its parent is the bottom sheet container used below.
        @SuppressLint("RestrictedApi") View view = View.inflate(getContext(), R.layout.fragment_bottom_option, null);

        dialog.setContentView(view);
        // Storage root + app name + "/". Rename resolves the new name inside this folder, not
        // inside fpath's folder.
        mHomePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        sharelay = view.findViewById(R.id.share);
        renamlay = view.findViewById(R.id.rename);
        opnelay = view.findViewById(R.id.open);
        deletelay = view.findViewById(R.id.delete);


        fnametv = view.findViewById(R.id.selfile_name);
        fsizetv = view.findViewById(R.id.fsize);
        fdatetv = view.findViewById(R.id.fdate);
        fpathtv = view.findViewById(R.id.fpath);



        fnametv.setText(fName);
        fdatetv.setText(fDate);
        fsizetv.setText(fSize);
        fpathtv.setText(fpath);
        ImageView closebtn = view.findViewById(R.id.closeSheet);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The height and width are only logged.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Log.i(TAG, " height " + height);
        Log.i(TAG, " width " + width);


        // The cast requires the container's params to be CoordinatorLayout params. Attaching the
        // callback to its BottomSheetBehavior makes the hidden state dismiss the fragment, and
        // clearing the container's background leaves only the layout drawn.
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        final CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));


        sharelay.setOnClickListener(this);
        renamlay.setOnClickListener(this);
        opnelay.setOnClickListener(this);
        deletelay.setOnClickListener(this);

    }

    /**
     * The name comes from fName, and deleteFromExternalStorage looks it up beside fpath. The
     * confirmation is built on the activity, so it stays up after onClick dismisses the sheet, and
     * its callback still reaches this object's dcl and the static fields.
     */
    private void AskDelete(String file) {

        new AlertDialog.Builder(getActivity()).setMessage("Do you want to delete this file ?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteFromExternalStorage(file);
                dcl.ondeleteclick("delete");

            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * The name is resolved in fpath's folder. A missing file is skipped without notice, and a
     * false result from delete() is not reported.
     */
    public void deleteFromExternalStorage(String filename) {
        try {
            // For fpath "/docs/a.pdf" and name "a.pdf" this resolves to "/docs/a.pdf"; a name that
            // differs from the path's last part names another file in that folder.
            File myFile = new File(new File(fpath).getParentFile(), filename);
            if (myFile.exists()) {
                myFile.delete();
            }

        } catch (Exception e) {
            Log.e("App", "Exception while deleting file " + e.getMessage());
        }
    }

    /**
     * Only the hidden state is acted on; slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback
            mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };


    @Override
    public void shareItem(DeleteCliclListner dcl, String filname, String strdate, String strsize, String strpath) {
        // Both overloads fill the same static fields; this one also stores the listener on the
        // current instance.
        fpath = strpath;
        fName = filname;
        fDate = strdate;
        fSize = strsize;
        this.dcl = dcl;
        Log.e(TAG, "name " + filname);
        Log.e(TAG, "date " + strdate);
        Log.e(TAG, "size " + strsize);
        Log.e(TAG, "path " + strpath);


    }

    @Override
    public void shareItem(String filname, String strdate, String strsize, String strpath) {
        // Leaves dcl as it was, so a sheet filled only through this overload has no listener for
        // delete or rename.
        fpath = strpath;
        fName = filname;
        fDate = strdate;
        fSize = strsize;
        Log.e(TAG, "name " + filname);
        Log.e(TAG, "date " + strdate);
        Log.e(TAG, "size " + strsize);
        Log.e(TAG, "path " + strpath);


    }


    /**
     * An inner, non-static class, so it reads the enclosing fragment's mHomePath, fName, dcl and
     * TAG; the constructor builds the whole dialog, including its listeners.
     */
    public class FileRenameDialog_Ring extends Dialog {

        String orginal_path;
        EditText edit_filename;


        public FileRenameDialog_Ring(Context context, Resources resources, String filename, String path) {
            super(context);

            orginal_path = path;


            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.file_rename);
            TextView txt_display_name = findViewById(R.id.txt_display_title);
            txt_display_name.setText(fName);
            edit_filename = findViewById(R.id.filename);

            // Strips the last extension for editing, so "report.pdf" becomes "report". A name with
            // no dot makes lastIndexOf return -1 and substring throw; the rename case of onClick
            // catches and logs that before any dialog is shown.
            String split_filename = filename.substring(0, filename.lastIndexOf("."));

            edit_filename.setText(split_filename);

            edit_filename.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A release, at X in the field, within the drawable's width of the field's
                        // right edge counts as a tap on the icon.
                        if (event.getX() >= (edit_filename.getWidth() - edit_filename.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            // tapping the right drawable clears the name
                            edit_filename.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
            });

            edit_filename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            });


            Button save = findViewById(R.id.save);
            save.setOnClickListener(saveListener);
            Button cancel = findViewById(R.id.cancel);
            cancel.setOnClickListener(cancelListener);
        }


        /**
         * The typed text always gets ".pdf" appended, whatever the original extension was.
         * renameTo returns false rather than throwing when the move fails, for example across
         * storage volumes, and that case only shows a toast.
         */
        private android.view.View.OnClickListener saveListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    File original_file = new File(orginal_path);
                    File destination_file = new File(mHomePath, edit_filename.getText().toString() + ".pdf");

                    if (destination_file.exists()) {
                        try {
                            Toast.makeText(getContext(), "File already exists!", Toast.LENGTH_SHORT).show();
                            // The exception is thrown and caught at once, so its only effect is
                            // the printed stack trace; the toast has already told the user.
                            throw new IOException("File already exists!");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // keep the dialog open so that another name can be chosen
                        return;
                    }

                    boolean result = original_file.renameTo(destination_file);
                    if (!result) {
                        Toast.makeText(getContext(), "Couldn't rename file!", Toast.LENGTH_SHORT).show();
                        System.out.println("Couldn't rename file!");

                    } else {
                        Toast.makeText(getContext(), "File renamed successfully!", Toast.LENGTH_SHORT).show();
                        // On success the listener gets "delete", the same signal a deletion sends.
                        dcl.ondeleteclick("delete");

                        System.out.println("File renamed successfully!");
                    }

                    // Runs after either outcome, so the media store is asked to scan the
                    // destination path even when the rename failed.
                    MediaScannerConnection.scanFile(getContext(), new String[]{destination_file.getAbsolutePath()}, new

                            String[]{"application/pdf"}, null);
                } catch (Exception r) {
                    Log.e(TAG, "Exception" + r.getMessage());
                }
                // Reached after either outcome. Any exception above is only logged, and the
                // dialog still closes.
                dismiss();

            }
        };


        private android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };


    }

    private void confirmREname(String filename, String path) {

        final FileRenameDialog_Ring renameDialog = new FileRenameDialog_Ring(getActivity(), getActivity().getResources(), filename, path);

        // The window background is made transparent so that only the file_rename layout is drawn.
        renameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        renameDialog.show();
    }

    public void sharepdf(String filepath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pdfUri = MyFileProvider.getUri(getActivity(), new File(filepath));
        } else {
            pdfUri = Uri.fromFile(new File(filepath));
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share"));


    }


    @Override
    public void onClick(View view) {
        // Delete, rename and share dismiss the sheet after their action starts. Open leaves the
        // sheet up, and the viewer dialog's buttons dismiss both. When an action throws, the
        // exception is logged and dismiss is skipped, so the sheet stays open.
        switch (view.getId()) {
            case R.id.delete:
                try {
                    AskDelete(fName);
                    dismiss();
                } catch (Exception r) {
                    Log.e(TAG, "Exception" + r.getMessage());

                }
                break;
            case R.id.open:

                try {
                    Viewerdb(fpath);

                } catch (Exception r) {
                    Log.e(TAG, "Exception" + r.getMessage());

                }

                break;
            case R.id.rename:
                try {
                    confirmREname(fName, fpath);
                    dismiss();
                } catch (Exception r) {
                    Log.e(TAG, "Exception" + r.getMessage());

                }
                break;
            case R.id.share:
                try {
                    sharepdf(fpath);
                    dismiss();
                } catch (Exception r) {
                    Log.e(TAG, "Exception" + r.getMessage());

                }
                break;
        }
    }


    /**
     * The parameter shadows the static fpath, and the caller passes that same value. The dialog is
     * built on the activity, and each of its buttons dismisses both this sheet and the dialog.
     */
    public void Viewerdb(String fpath) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);
        View promptsView = getActivity().getLayoutInflater().inflate(R.layout.pdfviewerdb, null);
        ImageView close = promptsView.findViewById(R.id.closedb);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialog.dismiss();
            }
        });

        ImageView custom = promptsView.findViewById(R.id.custom_img);

        LinearLayout deflay = promptsView.findViewById(R.id.default_img);

        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview's static fields are assigned before startActivity, so they already hold
                // these values when the new screen is created.
                Intent intent = new Intent(getActivity(), Preview.class);
                Preview.value = false;
                Preview.output = fpath;
                startActivity(intent);
                dismiss();
                dialog.dismiss();
            }
        });

        deflay.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                defaultViewer(fpath);
                dismiss();
                dialog.dismiss();

            }
        });
        dialog.setContentView(promptsView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

    /**
     * This always uses the MyFileProvider URI, with no version check. The chooser shows a picker
     * even when a default PDF app exists, and FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the
     * back stack once the user leaves it.
     */
    public void defaultViewer(String file_pdf) {
        try {
            Log.i("defaultViewer", "filepath" + file_pdf);
            File file = new File(file_pdf);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri fileUri = MyFileProvider.getUri(
                    getActivity(),
                    file);
            intent.setDataAndType(
                    fileUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, "Open File");
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // no app can open the pdf
                Toast.makeText(getContext(), "No Application available to view pdf", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.i("defaultViewer", " Exception  " + e.getMessage());
        }

    }

}
