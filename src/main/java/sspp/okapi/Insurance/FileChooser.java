/*
 * Shows a dialog that lists one folder of device storage at a time, starting at the external
 * storage root. The constructor builds the list and its click handler, then lists the start folder
 * at once, so the dialog has content before showDialog. refresh swaps currentPath and the adapter
 * together, so each click resolves its name against the folder that is showing. A listener is
 * optional: without one, picking a file just closes the dialog.
 */
package sspp.okapi.Insurance;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog that browses the device storage: ".." goes up, a folder opens, a file is handed to the
 * listener and closes the dialog.
 */
public class FileChooser {
    /**
     * Entry put first in the list of any folder that has a parent; clicking it moves up one level.
     */
    private static final String PARENT_DIR = "..";

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    private final Activity activity;
    private final ListView list;
    private final Dialog dialog;
    /**
     * The folder now listed. Names taken from the list are resolved against it, so refresh sets it
     * before the adapter changes.
     */
    private File currentPath;
    private FileSelectedListener fileListener;

    public FileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                String name = (String) list.getItemAtPosition(which);
                // The list holds bare names, so a pick is rebuilt into a File against the folder
                // on show, and .. maps to that folder's parent.
                File chosen = name.equals(PARENT_DIR) ? currentPath.getParentFile() : new File(currentPath, name);
                // A folder is listed in place and the dialog stays open; anything else counts as
                // the chosen file.
                if (chosen.isDirectory()) {
                    refresh(chosen);
                } else {
                    if (fileListener != null) fileListener.fileSelected(chosen);
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(list);
        refresh(Environment.getExternalStorageDirectory());
    }

    /**
     * Returns this so calls chain, e.g. new FileChooser(a).setFileListener(l).showDialog().
     */
    public FileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * Lists the folder's readable sub-folders, then its files, each group sorted by name.
     */
    private void refresh(File path) {
        currentPath = path;
        // listFiles gives null for a folder that can't be listed, which leaves only the .. entry.
        File[] content = path.listFiles();
        List<String> dirs = new ArrayList<>(), files = new ArrayList<>();
        if (content != null) for (File f : content) {
            // Folders that can't be read are left out so they can't be opened; entries that are
            // neither folder nor file are dropped.
            if (f.isDirectory() && f.canRead()) dirs.add(f.getName());
            else if (f.isFile()) files.add(f.getName());
        }
        Collections.sort(dirs);
        Collections.sort(files);
        List<String> names = new ArrayList<>();
        if (path.getParentFile() != null) names.add(PARENT_DIR);
        names.addAll(dirs);
        names.addAll(files);
        dialog.setTitle(path.getPath());
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }
}
