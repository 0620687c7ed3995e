/*
 * Shows a folder chooser that starts at the canonical external storage directory and lets the user
 * browse, create and pick a folder for export. `show2` must be called first: it sets `rootPath`,
 * `currentPath` and `folderNames` before `buildDialog` creates `pathView` and `folderAdapter`,
 * which `refreshList` later updates. Tapping a folder, creating one, or pressing back changes
 * `currentPath` and then calls `refreshList`. "Export Here" passes the current folder to the
 * `ExportCallback`.
 */
package com.tellalin.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellalin.sdk.debugging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * this class shows a dialog to pick (or create) a folder on the sdcard to export into
 */
public class FolderPickerDialog
{
    private final Context context;
    private final ExportCallback callback;
    /**
     * This is the same list object the adapter displays, so it is changed in place rather than
     * replaced.
     */
    private List<String> folderNames;
    private String rootPath;
    /**
     * Grows by appending "/name" and shrinks through `File.getParent`; it starts equal to
     * `rootPath`, which the back-key handler compares against.
     */
    private String currentPath;
    private TextView pathView;
    private ArrayAdapter<String> folderAdapter;

    /**
     * this constructor initialise the reference of Context and ExportCallback.
     */
    public FolderPickerDialog(Context context, ExportCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    /**
     * this dialog used to build the dialog view
     */
    private AlertDialog.Builder buildDialog(String path, List<String> folders, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder selectFolder = new AlertDialog.Builder(context);
        LinearLayout createFolderLayout = new LinearLayout(context);
        createFolderLayout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(context);
        pathView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathView.setTextAppearance(context, android.R.style.TextAppearance_Large);
        pathView.setTextColor(Color.BLUE);
        pathView.setGravity(Gravity.CENTER);
        pathView.setText(path);
        Button createFolderButton = new Button(context);
        createFolderButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        createFolderButton.setText("Create Folder Here");
        createFolderButton.setOnClickListener(
            new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final EditText input = new EditText(context);
                new AlertDialog.Builder(context)
                    .setTitle("New Folder Name")
                    .setView(input)
                    .setPositiveButton(
                        "OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            String newFolder = input.getText().toString();
                            // `createFolder` returns false if the name already exists, so typing
                            // an existing folder's name logs a failure and leaves the view where
                            // it was.
                            boolean created = createFolder(currentPath + "/" + newFolder);
                            if (created)
                            {
                                // On success the dialog moves into the new, empty folder.
                                currentPath = currentPath + "/" + newFolder;
                                refreshList();
                            }
                            else
                            {
                                Logger.e("Failed to create '" + newFolder + "' folder");
                            }
                        }
                    }
                    )
                    .setNegativeButton("Cancel", null)
                    .show();
            }
        }

        );
        createFolderLayout.addView(pathView);
        createFolderLayout.addView(createFolderButton);
        selectFolder.setCustomTitle(createFolderLayout);
        folderAdapter = createAdapter(folders);
        // -1 leaves no row checked at first; the listener treats a tap as navigating into that
        // folder, not as a final choice.
        selectFolder.setSingleChoiceItems(folderAdapter, -1, listener);
        // Because the dialog cannot be cancelled, back presses do not dismiss it and reach only
        // the key listener set in `show2`.
        selectFolder.setCancelable(false);
        return selectFolder;
    }

    /**
     * this method used to create adapter
     */
    private ArrayAdapter<String> createAdapter(List<String> folderNames)
    {
        return new ArrayAdapter
            <String>(context, android.R.layout.select_dialog_item, android.R.id.text1, folderNames)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                // Wrapping the height and clearing ellipsize lets long folder names wrap onto
                // several lines instead of being cut off.
                if (view instanceof TextView)
                {
                    TextView pathView = (TextView) view;
                    ViewGroup.LayoutParams lp = pathView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    pathView.setEllipsize(null);
                }
                return view;
            }
        };
    }

    /**
     * this method used to create folder inside sdcard
     */
    private boolean createFolder(String path)
    {
        File file = new File(path);
        // `mkdir` creates only the last path segment; that is enough here because `currentPath` is
        // always a folder the user reached by browsing.
        return !file.exists() && file.mkdir();
    }

    /**
     * this method used to list sub folders
     */
    private java.util.List<String> listSubfolders(String path)
    {
        java.util.List<String> subFolders = new ArrayList<>();
        try
        {
            File file = new File(path);
            if (file.exists() && file.isDirectory())
            {
                // `listFiles` returns null for a folder it cannot read; the loop then throws, the
                // catch logs it, and the result is an empty list.
                File[] subfiles = file.listFiles();
                for (File subFile : subfiles)
                {
                    // Hidden entries such as dot-folders are left out, along with plain files.
                    if (subFile.isDirectory() && !subFile.isHidden())
                    {
                        subFolders.add(subFile.getName());
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.e("Exception in getting files while exporting log ");
            Logger.printStackTrace(e);
        }
        // The sort ignores case, so "alpha", "Beta", "camera" keep that order instead of
        // capitalised names coming first.
        Collections.sort(
            subFolders, new Comparator()
            {
                public int compareNames(String a, String b)
                {
                    return a.compareToIgnoreCase(b);
                }

                public int compare(Object a, Object b)
                {
                    return compareNames((String) a, (String) b);
                }
            }
                );
        return subFolders;
    }

    /**
     * this method used to refresh the list
     */
    private void refreshList()
    {
        // Clearing and refilling the shared list, then notifying, makes the existing adapter show
        // the new contents.
        folderNames.clear();
        folderNames.addAll(listSubfolders(currentPath));
        pathView.setText(currentPath);
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * this method used to show folder list
     */
    public void show2()
    {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = null;
        try
        {
            file = new File(rootPath);
            // The canonical form resolves links, so `rootPath` is a stable value for the back-key
            // equality check. If it cannot be resolved, no dialog is shown.
            rootPath = file.getCanonicalPath();
        }
        catch (IOException e)
        {
            Logger.e("Could not find sdcard directory");
            return;
        }
        currentPath = rootPath;
        folderNames = listSubfolders(rootPath);
        AlertDialog.Builder builder = buildDialog(
            rootPath, folderNames, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The tapped row's name is appended to the path. For example,
                // `/storage/emulated/0` plus "Download" becomes `/storage/emulated/0/Download`.
                currentPath = currentPath + "/" + ((AlertDialog) dialog).getListView().getAdapter().getItem(which);
                refreshList();
            }
        }
                                          );
        builder.setPositiveButton(
            "Export Here", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // With no callback the button only closes the dialog.
                if (callback != null)
                {
                    callback.onExport(currentPath);
                }
            }
        }
                                 )
            .setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.setOnKeyListener(
            new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Only the key-down event is handled, so one press climbs exactly one level rather
                // than two.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // At the root the event is left unhandled, and because the dialog is not
                    // cancelable, back does nothing there.
                    if (currentPath.equals(rootPath))
                    {
                        return false;
                    }
                    else
                    {
                        // `getParent` drops the last segment. For example,
                        // `/storage/emulated/0/Download` returns to `/storage/emulated/0`, which
                        // then equals `rootPath`.
                        currentPath = new File(currentPath).getParent();
                        refreshList();
                        return true;
                    }
                }
                else
                {
                    return false;
                }
            }
        }
                               );
        dialog.show();
    }

    //callback receiving the chosen export folder
    public interface ExportCallback
    {
        /**
         * Receives the absolute path of the folder being viewed when "Export Here" is pressed.
         */
        void onExport(String filePath);
    }
}
