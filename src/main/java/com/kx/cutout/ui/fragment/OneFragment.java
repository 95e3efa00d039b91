/*
 * Turns a tap on one of six grid tools into a photo pick, then opens the matching editor screen. A
 * tap records the position in index. Positions 0-2 go through SelectPhotoDialog, whose choice sets
 * type and opens either the camera or startPt, while positions 3-5 go straight to startPt with
 * tool-specific limits. Either route may stop for a storage permission request, and
 * onRequestPermissionsResult resumes it from the same index and type. onActivityResult forwards
 * the picked path or paths, and onSaveInstanceState keeps index, type and the camera path across
 * recreation.
 */
package com.kx.cutout.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.kx.cutout.R;
import com.kx.cutout.adapter.OneAdapter;
import com.kx.cutout.dialog.SelectPhotoDialog;
import com.kx.cutout.entity.OneItemEntity;
import com.kx.cutout.ui.CutoutActivity;
import com.kx.cutout.ui.EditKtPhotoActivity;
import com.kx.cutout.ui.IdPhotoActivity;
import com.kx.cutout.ui.SelectPhotoOkActivity;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.utils.SystemPhoto;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Home grid of six tools. Positions 0-2 take one photo from either the camera or the in-app picker.
 * Positions 3-5 take several photos from the in-app picker. Results are routed by the last tapped
 * position.
 */
public class OneFragment extends BaseFragment {
    private GridView gv;
    private List<OneItemEntity> mData = new ArrayList<>();
    private OneAdapter adapter;
    private SelectPhotoDialog photoDialog;
    //结果
    private final int code = 10301;
    /**
     * File path returned by SystemPhoto.goCamera, read only when type is 1.
     */
    private String path;
    /**
     * index is the last tapped grid position and must survive until the result arrives. type is 1
     * for the camera and 2 for the in-app picker.
     */
    private int index, type;
    /**
     * Picker limits passed to startPt as the most and fewest photos allowed; for example index 5
     * gives max 15 and min 2.
     */
    private int min, max;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen may be recreated while the picker or the camera is in front.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
            type = savedInstanceState.getInt("type");
            path = savedInstanceState.getString("path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
        outState.putInt("type", type);
        outState.putString("path", path);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_one;
    }

    @Override
    public void baseClick(View v) {

    }

    @Override
    protected void initView() {
        // Created once per view and reused for every tap on positions 0-2; its ok callback
        // receives the chosen source as an int.
        photoDialog = new SelectPhotoDialog(getActivity());
        photoDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object data) {
                // Choice 1 opens the camera, and the returned path is kept for onActivityResult.
                // Any other choice uses the in-app picker, which needs storage permission first.
                if ((int) data == 1) {
                    type = 1;
                    path = SystemPhoto.goCamera(getActivity(), code);
                } else {
                    type = 2;
                    // If isPermission returns false nothing starts here, and
                    // onRequestPermissionsResult later opens the picker from the saved index and
                    // type.
                    if (
                            PermissionUtils.isPermission(getActivity(), "该操作需要存储权限，用于获取本地图片",
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , code)) {
                        // Limits per tool: 3 and 4 allow 2 to 9 photos, 5 allows 2 to 15, and any
                        // other position allows exactly one.
                        if (index == 3) {
                            max = 9;
                            min = 2;
                        } else if (index == 4) {
                            max = 9;
                            min = 2;
                        } else if (index == 5) {
                            max = 15;
                            min = 2;
                        } else {
                            max = 1;
                            min = 1;
                        }
                        startPt(code, max, min);
                    }
                }
            }
        });
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));

        // Each list position is the index that the dialog, onActivityResult and
        // onRequestPermissionsResult switch on, so inserting or reordering entries changes which
        // tool opens.
        mData.add(new OneItemEntity("抠图", R.drawable.koutu, true));
        mData.add(new OneItemEntity("证件照", R.drawable.zhengjianzhao, true));
        mData.add(new OneItemEntity("图片编辑", R.drawable.tupianbianji, false));
        mData.add(new OneItemEntity("拼图", R.drawable.pintu, false));
        mData.add(new OneItemEntity("自由拼", R.drawable.ziyoupin, false));
        mData.add(new OneItemEntity("拼长图", R.drawable.pinchangtu, false));

        gv = findViewById(R.id.gv_one);
        adapter = new OneAdapter(getContext(), mData);
        gv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        gv.setOnItemClickListener((parent, view, position, id) -> {
            // index is written before any dialog or permission prompt so that later callbacks know
            // which tool was tapped.
            index = position;
            if (position <= 2) {
                photoDialog.myShow();
            } else {
                if (
                        PermissionUtils.isPermission(getActivity(), "该操作需要存储权限，用于获取本地图片",
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                , code)) {
                    // With six entries only positions 3, 4 and 5 reach this block, so every branch
                    // sets max and min before startPt.
                    if (index == 3) {
                        max = 9;
                        min = 2;
                    } else if (index == 4) {
                        max = 9;
                        min = 2;
                    } else if (index == 5) {
                        max = 15;
                        min = 2;
                    }
                    startPt(code, max, min);
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing uses index and resultCode only, and a cancelled pick does nothing. For the
        // picker, the first entry of the "data" list is used; for the camera, the path saved when
        // it was opened is used.
        if (index == 0 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), CutoutActivity.class);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (type == 2) {
                ArrayList<String> strings = data.getStringArrayListExtra("data");
                intent.putExtra("path", strings.get(0));
            } else {
                intent.putExtra("path", path);
            }
            startActivity(intent);
        } else if (index == 1 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), IdPhotoActivity.class);
            if (type == 2) {
                ArrayList<String> strings = data.getStringArrayListExtra("data");
                intent.putExtra("path", strings.get(0));
            } else {
                intent.putExtra("path", path);
            }
            startActivity(intent);
        } else if (index == 2 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), EditKtPhotoActivity.class);
            if (type == 2) {
                ArrayList<String> strings = data.getStringArrayListExtra("data");
                intent.putExtra("path", strings.get(0));
            } else {
                intent.putExtra("path", path);
            }
            startActivity(intent);
        } else if (index == 3 && resultCode == Activity.RESULT_OK) {
            // The whole picked list is passed on unchanged under the photos extra.
            ArrayList<String> strings = data.getStringArrayListExtra("data");
            Intent intent = new Intent(getContext(), SelectPhotoOkActivity.class);
            intent.putExtra("photos", strings);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (index == 4 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> strings = data.getStringArrayListExtra("data");
            Intent intent = new Intent(getContext(), SelectPhotoOkActivity.class);
            intent.putExtra("photos", strings);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (index == 5 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> strings = data.getStringArrayListExtra("data");
            Intent intent = new Intent(getContext(), SelectPhotoOkActivity.class);
            intent.putExtra("photos", strings);
            intent.putExtra("type", 3);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked; after a grant the pending action is rebuilt from index and
        // type alone, repeating the limits used in initView and initData.
        if (PermissionUtils.verificationPermission(getActivity(), permissions)) {
            if (index <= 2) {
                if (type == 1) {
                    // The new camera path is stored so that onActivityResult has the file for this
                    // capture.
                    path = SystemPhoto.goCamera(getActivity(), code);
                } else {
                    startPt(code, 1, 1);
                }
            } else if (index == 3) {
                startPt(code, 9, 2);
            } else if (index == 4) {
                startPt(code, 9, 2);
            } else if (index == 5) {
                startPt(code, 15, 2);
            }
        } else {
            // On refusal nothing opens, and index and type keep their values until the next tap.
            Toaster.toast("请去权限管理开通权限，才能更好的使用此功能");
        }
    }


    /**
     * Opens SelectPhotoActivity for a result with max and min as extras, and the result comes back
     * to onActivityResult under the same code.
     */
    private void startPt(int code, int max, int min) {
        Intent intent = new Intent(getContext(), SelectPhotoActivity.class);
        intent.putExtra("max", max);
        intent.putExtra("min", min);
        startActivityForResult(intent, code);
    }
}
