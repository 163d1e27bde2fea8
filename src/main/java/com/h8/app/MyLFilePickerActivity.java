/*
 * Lets the user browse the device's file tree and pick files, then returns the picked paths and
 * the current directory to the caller as the activity result. Everything depends on a ParamEntity
 * read from the launching intent. The list shows the current directory through
 * FileUtils.getFileList with the configured filter and size rule. Tapping a folder enters it, the
 * back text goes up one level, and in multi mode tapping a file toggles its absolute path in
 * selectedPaths. An options-menu item selects or clears all files in the current directory. The
 * shared UdpController is paused and resumed with this activity.
 */
package com.h8.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.h8.R;
import com.h8.network2.UdpController;
import com.leon.lfilepickerlibrary.adapter.PathAdapter;
import com.leon.lfilepickerlibrary.filter.LFileFilter;
import com.leon.lfilepickerlibrary.model.ParamEntity;
import com.leon.lfilepickerlibrary.utils.FileUtils;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.leon.lfilepickerlibrary.widget.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyLFilePickerActivity extends BaseActivity {

    private PathAdapter adapter;
    private List<File> files;
    private String currentPath;
    private final String tag = "FilePickerLeon";

    private EmptyRecyclerView recyclerView;
    private TextView backText;
    private Button addButton;
    private TextView pathText;
    private View emptyView;
    /**
     * Read first in onCreate; theme, button, title, filtering, modes and limits all come from it.
     */
    private ParamEntity pickerConfig;
    private Toolbar toolbar;
    private LFileFilter fileFilter;
    // 添加的文件集
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private UdpController udpController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry a ParamEntity under the key "param".
        pickerConfig = (ParamEntity) getIntent().getExtras().getSerializable("param");
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        setTheme(pickerConfig.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lfile_picker);
        udpController = UdpController.getInstance();
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //左上角返回键
        setupToolbar();
        setupAddButton();
        // With storage unmounted, onCreate stops here: no adapter, file list or listeners are set,
        // and the select-all menu item stays hidden.
        if (!isStorageMounted()) {
            Toast.makeText(this, R.string.lfile_NotFoundPath, Toast.LENGTH_SHORT).show();
            return;
        }
        currentPath = pickerConfig.getPath();
        // Falls back to the external storage root when no start path is configured.
        if (StringUtils.isEmpty(currentPath)) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        updatePathText(currentPath);

        fileFilter = new LFileFilter(pickerConfig.getFileTypes());
        // Lists the directory with the type filter and the configured size rule; the same call is
        // repeated on every navigation.
        files = FileUtils.getFileList(currentPath, fileFilter, pickerConfig.isGreater(), pickerConfig.getFileSize());
        adapter = new PathAdapter(files, this, fileFilter, pickerConfig.isMutilyMode(), pickerConfig.isGreater(), pickerConfig.getFileSize());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.setmIconStyle(pickerConfig.getIconStyle());
        recyclerView.setAdapter(adapter);
        // The empty view is shown in place of the list whenever the adapter has no entries.
        recyclerView.setmEmptyView(emptyView);
        setupListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        udpController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        udpController.resume(null);
    }

    private void setupToolbar() {
        // Each toolbar setting is optional. Colours are strings for Color.parseColor, such as
        // "#FF0000", which throws on a string it cannot parse.
        if (pickerConfig.getTitle() != null) {
            toolbar.setTitle(pickerConfig.getTitle());
        }

        if (pickerConfig.getTitleStyle() != 0) {
            toolbar.setTitleTextAppearance(this, pickerConfig.getTitleStyle());
        }

        if (pickerConfig.getTitleColor() != null) {
            toolbar.setTitleTextColor(Color.parseColor(pickerConfig.getTitleColor()));
        }

        if (pickerConfig.getBackgroundColor() != null) {
            toolbar.setBackgroundColor(Color.parseColor(pickerConfig.getBackgroundColor()));
        }

        // The navigation icon finishes without setting a result, so the caller receives
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupAddButton() {
        // Order matters here. Without choose mode, the button is shown again even if the multi-mode
        // check just hid it.
        if (!pickerConfig.isMutilyMode()) {
            addButton.setVisibility(View.GONE);
        }
        if (!pickerConfig.isChooseMode()) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setText(getString(R.string.lfile_OK));
            // With multi mode forced off, taps on files follow the single-mode branch. Example:
            // multi on and choose off leaves a visible OK button and single-mode taps.
            pickerConfig.setMutilyMode(false);
        }
    }

    private void setupListeners() {
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Here's to go back to parent directory
                String currentFilePath = new File(currentPath).getParent();
                // getParent returns null at the file-system root, so the back text does nothing
                // there.
                if (currentFilePath == null) {
                    return;
                }
                currentPath = currentFilePath;
                files = FileUtils.getFileList(currentPath, fileFilter, pickerConfig.isGreater(), pickerConfig.getFileSize());
                adapter.setmListData(files);
                // Going up clears all selection state: the adapter's checks, the select-all flag
                // and, below, selectedPaths.
                adapter.updateAllSelelcted(false);
                allSelected = false;
                updateSelectAllTitle();
                addButton.setText(getString(R.string.lfile_Selected));

                recyclerView.scrollToPosition(0);
                updatePathText(currentPath);
                selectedPaths.clear();
                // The label settles on the configured add text or the default; the text set just
                // above is always replaced here.
                if (pickerConfig.getAddText() != null) {
                    addButton.setText(pickerConfig.getAddText());
                } else {
                    addButton.setText(R.string.lfile_Selected);
                }

            }
        });

        adapter.setOnItemClickListener(new PathAdapter.OnItemClickListener() {

            @Override
            public void click(int position) {
                // In multi mode folders are entered and files are toggled; files are never
                // returned straight away.
                if (pickerConfig.isMutilyMode()) {
                    if (files.get(position).isDirectory()) {
                        // Entering a folder resets the select-all state and label, but
                        // selectedPaths keeps paths picked in the previous folder.
                        enterDirectory(position);
                        adapter.updateAllSelelcted(false);
                        allSelected = false;
                        updateSelectAllTitle();
                        addButton.setText(getString(R.string.lfile_Selected));
                    } else {
                        // Selection is keyed by absolute path, so a second tap on the same file
                        // removes it.
                        if (selectedPaths.contains(files.get(position).getAbsolutePath())) {
                            selectedPaths.remove(files.get(position).getAbsolutePath());
                        } else {
                            selectedPaths.add(files.get(position).getAbsolutePath());
                        }
                        if (pickerConfig.getAddText() != null) {
                            // The label shows the count, e.g. add text "Add" with two files
                            // selected gives "Add( 2 )".
                            addButton.setText(pickerConfig.getAddText() + "( " + selectedPaths.size() + " )");
                        } else {
                            addButton.setText(getString(R.string.lfile_Selected) + "( " + selectedPaths.size() + " )");
                        }

                        // A maximum of 0 or less means no limit. The path that goes over the limit
                        // stays selected; only a toast is shown, and returnResult checks the limit
                        // again.
                        if (pickerConfig.getMaxNum() > 0 && selectedPaths.size() > pickerConfig.getMaxNum()) {
                            Toast.makeText(MyLFilePickerActivity.this, R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else {
                    // In single mode, folders are entered and a file is returned at once only in
                    // choose mode.
                    if (files.get(position).isDirectory()) {
                        enterDirectory(position);
                    } else {
                        // In choose mode, single mode returns as soon as one file is tapped.
                        if (pickerConfig.isChooseMode()) {
                            selectedPaths.add(files.get(position).getAbsolutePath());
                            returnResult();
                        } else {
                            Toast.makeText(MyLFilePickerActivity.this, R.string.lfile_ChooseTip, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If you allow to choose file and click add button without
                // having been selected any file.,
                // then this return.
                if (pickerConfig.isChooseMode()) {
                    // An empty selection is refused only in choose mode. Otherwise the result is
                    // an empty list plus the current directory.
                    if (selectedPaths.size() < 1) {
                        String tip = pickerConfig.getNotFoundFiles();
                        if (TextUtils.isEmpty(tip)) {
                            Toast.makeText(MyLFilePickerActivity.this, R.string.lfile_NotFoundBooks, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyLFilePickerActivity.this, tip, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }

                // Reached with an empty selection only outside choose mode.
                returnResult();
            }
        });
    }

    private void enterDirectory(int position) {
        // get path
        currentPath = files.get(position).getAbsolutePath();
        updatePathText(currentPath);
        // The same listing rule as onCreate, applied to the entered folder.
        files = FileUtils.getFileList(currentPath, fileFilter, pickerConfig.isGreater(), pickerConfig.getFileSize());
        adapter.setmListData(files);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    // Get data finish and finish current Activity
    private void returnResult() {
        // Final limit check, applied only in choose mode.
        if (pickerConfig.isChooseMode() && pickerConfig.getMaxNum() > 0 && selectedPaths.size() > pickerConfig.getMaxNum()) {
            Toast.makeText(MyLFilePickerActivity.this, R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // Results go out under two keys: "paths" with the selected absolute paths, and "path" with
        // the displayed path, which updatePathText keeps equal to currentPath.
        intent.putStringArrayListExtra("paths", selectedPaths);
        intent.putExtra("path", pathText.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Must run after setContentView, since the views are looked up by id in the inflated layout. A
     * configured add text replaces the button's layout text.
     */
    private void bindViews() {
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recylerview);
        pathText = (TextView) findViewById(R.id.tv_path);
        backText = (TextView) findViewById(R.id.tv_back);
        addButton = (Button) findViewById(R.id.btn_addbook);
        emptyView = findViewById(R.id.empty_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (pickerConfig.getAddText() != null) {
            addButton.setText(pickerConfig.getAddText());
        }
    }

    private boolean isStorageMounted() {
        // Storage counts as usable only when the state is exactly MEDIA_MOUNTED; read-only media
        // do not qualify.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void updatePathText(String currentPath) {
        pathText.setText(currentPath);
    }

    /**
     * select * deselect
     */
    private Menu menu;
    /**
     * Tracks the select-all toggle. Every navigation sets it back to false.
     */
    private boolean allSelected = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_toolbar, menu);
        // Stored so that updateSelectAllTitle can retitle the first menu item later.
        this.menu = menu;
        updateMenuItems(menu);
        return true;
    }

    private void updateMenuItems(Menu menu) {
        // Uses the field set just before this call, not the parameter. Select-all is offered only
        // in multi mode, and only with a file list (none when storage is unmounted).
        this.menu.findItem(R.id.action_selecteall_cancel).setVisible(pickerConfig.isMutilyMode() && adapter != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle flips the adapter's checks and the flag together, so both always agree.
        if (item.getItemId() == R.id.action_selecteall_cancel) {
            adapter.updateAllSelelcted(!allSelected);

            allSelected=!allSelected;
            if (allSelected) {
                // Only files in the current folder are added, and only those not yet present. The
                // label is rewritten on every pass, so it ends showing the final count.
                for (File file : files) {
                    if (!file.isDirectory()) {
                        if (!selectedPaths.contains(file.getAbsolutePath())) {
                            selectedPaths.add(file.getAbsolutePath());
                        }
                    }
                    if (pickerConfig.getAddText() != null) {
                        addButton.setText(pickerConfig.getAddText() + "( " + selectedPaths.size() + " )");
                    } else {
                        addButton.setText(getString(R.string.lfile_Selected) + "( " + selectedPaths.size() + " )");
                    }
                }

            } else {
                // Deselecting clears every path, including ones picked in other folders, not just
                // those in this folder.
                selectedPaths.clear();
                addButton.setText(getString(R.string.lfile_Selected));
            }
            updateSelectAllTitle();
        }
        // Every menu item is reported as handled, so nothing is passed on to the superclass.
        return true;
    }

    /**
     * Retitles the first menu item, so the select-all entry must stay first in the menu.
     */
    public void updateSelectAllTitle() {
        if (allSelected) {
            menu.getItem(0).setTitle(getString(R.string.lfile_Cancel));
        } else {
            menu.getItem(0).setTitle(getString(R.string.lfile_SelectAll));
        }
    }
}
