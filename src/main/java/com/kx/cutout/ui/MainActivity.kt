/*
 * Builds a three-tab main screen on top of BasisMainVpActivity. initView fills the inherited
 * pager, fragment list, tab labels, selected and unselected icons and colors, then empties the
 * image cache directory. The lists are filled in the same order, so index n in each list belongs
 * to the same tab. Permission and activity results are passed only to the first fragment.
 */
package com.kx.cutout.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.kx.cutout.R
import com.kx.cutout.ui.fragment.MeFragment
import com.kx.cutout.ui.fragment.OneFragment
import com.kx.cutout.ui.fragment.TwoFragment
import com.yc.basis.ui.BasisMainVpActivity
import com.yc.basis.utils.DrawableUtil
import com.yc.basis.utils.File10Util
import com.yc.basis.widget.ViewPagerFixed
import java.io.File

class MainActivity : BasisMainVpActivity() {


    override fun initView() {
        setContentView(R.layout.activity_main)
        pager = findViewById<ViewPagerFixed>(R.id.vp_main)
        mData.add(OneFragment())
        mData.add(TwoFragment())
        mData.add(MeFragment())
        textViews.add(findViewById<TextView>(R.id.tv_main_one))
        textViews.add(findViewById<TextView>(R.id.tv_main_two))
        textViews.add(findViewById<TextView>(R.id.tv_main_three))
        // drawablesY holds the selected-state icons and drawablesN the unselected ones, in tab
        // order.
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.shouye_s))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.xiangce_s))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.wode_s))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.shouye))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.xiangce))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.wode))
        colorN = resources.getColor(R.color.color_AAAAAA)
        colorY = resources.getColor(R.color.main_color)
        // Runs on every initView call, so cached images from earlier sessions are removed each
        // time this screen is created.
        deleteFileCache("img_cache")
    }

    // Deletes every file directly inside the named cache directory
    private fun deleteFileCache(path: String) {
        try {
            val file = File(File10Util.getBasePath(path))
            if (file.exists()) {
                // Subdirectories are not descended into, and each delete result is ignored. A null
                // listFiles result ends up in the catch below.
                for (f in file.listFiles()) {
                    f.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun baseClick(v: View) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the OneFragment instance at index 0 receives these results; the other tabs never
        // see them.
        mData.get(0).onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mData.get(0).onActivityResult(requestCode, resultCode, data)
    }
}
