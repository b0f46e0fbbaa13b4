// Stand-in for the not-served com.obsez.android.lib.filechooser library: a dialog that lists the folders and files of the device storage and hands the picked file to a listener.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The with methods record options and return the same dialog for chaining. build needs the context
 * from with, falls back to the external storage root when no start folder was given, and wraps the
 * listing from refreshDirs in an AlertDialog. entries and the adapter's names are rebuilt
 * together, so a tapped position picks the matching File: a folder becomes currentDir and is
 * listed in place, while a file closes the dialog and goes to the listener. In folder-only mode
 * the positive button reports currentDir instead. show calls build only when no dialog exists yet.
 */
public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private static final String PARENT_DIR = "..";

    private Context context;
    private boolean dirOnly;
    private boolean allowHidden;
    private Pattern filter;
    private File currentDir;
    private int titleRes;
    private int okRes;
    private int cancelRes;
    private Result result;
    private AlertDialog alertDialog;
    private ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();

    public ChooserDialog() {
    }

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    public ChooserDialog withFilterRegex(boolean dirOnly, boolean allowHidden, String pattern) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.filter = pattern == null ? null : Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        return this;
    }

    /**
     * A file or folder to start in. A file starts in its folder; a missing or empty path starts at
     * the root of the external storage.
     */
    public ChooserDialog withStartFile(String startFile) {
        File file = startFile == null || startFile.length() == 0 ? null : new File(startFile);
        if (file != null && file.isFile())
            file = file.getParentFile();
        if (file == null || !file.isDirectory())
            file = Environment.getExternalStorageDirectory();
        currentDir = file;
        return this;
    }

    public ChooserDialog withResources(int titleRes, int okRes, int cancelRes) {
        this.titleRes = titleRes;
        this.okRes = okRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        if (currentDir == null)
            withStartFile(null);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleRes != 0)
            builder.setTitle(titleRes);
        builder.setAdapter(adapter, null);
        // Only a folder chooser picks with the button: files are picked by tapping them.
        if (dirOnly && okRes != 0) {
            builder.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (result != null)
                        result.onChoosePath(currentDir.getAbsolutePath(), currentDir);
                }
            });
        }
        if (cancelRes != 0)
            builder.setNegativeButton(cancelRes, null);
        alertDialog = builder.create();
        alertDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    currentDir = file;
                    refreshDirs();
                } else {
                    alertDialog.dismiss();
                    if (result != null)
                        result.onChoosePath(file.getAbsolutePath(), file);
                }
            }
        });
        refreshDirs();
        return this;
    }

    public ChooserDialog show() {
        if (alertDialog == null)
            build();
        alertDialog.show();
        return this;
    }

    /**
     * Lists the current folder: its parent first, then its folders, then the files that match the
     * filter, each group sorted by name.
     */
    private void refreshDirs() {
        entries.clear();
        List<String> names = new ArrayList<>();
        File parent = currentDir.getParentFile();
        if (parent != null && parent.canRead()) {
            entries.add(parent);
            names.add(PARENT_DIR);
        }
        File[] files = currentDir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            List<File> dirs = new ArrayList<>();
            List<File> plainFiles = new ArrayList<>();
            for (File file : files) {
                if (!allowHidden && file.isHidden())
                    continue;
                if (file.isDirectory())
                    dirs.add(file);
                else if (!dirOnly && (filter == null || filter.matcher(file.getName()).matches()))
                    plainFiles.add(file);
            }
            for (File dir : dirs) {
                entries.add(dir);
                names.add(dir.getName() + "/");
            }
            for (File file : plainFiles) {
                entries.add(file);
                names.add(file.getName());
            }
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }
}
