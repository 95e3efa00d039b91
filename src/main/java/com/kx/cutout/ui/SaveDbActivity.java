/*
 * Base activity for screens that write to the database: it builds a DBHelper on the application
 * context and closes it in onDestroy, ignoring any close error.
 */
package com.kx.cutout.ui;

import com.kx.cutout.MyApp;
import com.kx.cutout.db.DBHelper;
import com.yc.basis.base.BasisBaseActivity;

/**
 * 需要写入数据库的 继承该BaseActivity  关闭数据库接口
 */
public abstract class SaveDbActivity extends BasisBaseActivity {
    protected DBHelper dbHelper = new DBHelper(MyApp.context);

    @Override
    protected void onDestroy() {
        try {
            dbHelper.close();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
