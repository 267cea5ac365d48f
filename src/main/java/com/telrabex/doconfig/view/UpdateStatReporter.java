/*
 * Sends app-update analytics: each method logs a debug line and fires one dbt_app_update event
 * through StatisticUtils. Click actions share the type click_type and put the specific action
 * under a click_type key, while dialog display and install success put their own value in type
 * directly. reportInstallPackageSuccess is called from DoConfigPrefs.hasVersionChanged when the
 * stored version name differs from the running one.
 */
package com.telrabex.doconfig.view;

import com.weltaria.common.utils.LogUtil;
import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

public class UpdateStatReporter {

    public static void reportClickToMarket(){
        // 点击进入市场
        LogUtil.debug("DBT-DoConfig", "reportClickToMarket");
        HashMap<String, Object> param = new HashMap<>();
        // All four click reports share this type; only the click_type value tells them apart.
        param.put("type", "click_type");
        param.put("click_type", "click_to_market");
        StatisticUtils.onNewEvent("dbt_app_update", param);
    }

    public static void reportInstallPackageSuccess(){
        // 安装新包成功
        LogUtil.debug("DBT-DoConfig", "reportInstallPackageSuccess");
        HashMap<String, Object> param = new HashMap<>();
        // Non-click events carry no click_type key, only this type value.
        param.put("type", "install_package_success");
        StatisticUtils.onNewEvent("dbt_app_update", param);
    }
    public static void reportDialogShow(){
        // 更新弹窗展示
        LogUtil.debug("DBT-DoConfig", "reportDialogShow");
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", "update_dialog_show");
        StatisticUtils.onNewEvent("dbt_app_update", param);
    }
    public static void reportClickExitGame(){
        // 点击退出游戏
        LogUtil.debug("DBT-DoConfig", "reportClickExitGame");
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", "click_type");
        param.put("click_type", "click_exit_game");
        StatisticUtils.onNewEvent("dbt_app_update", param);
    }
    public static void reportClickGiveUpUpdate(){
        // 点击放弃更新
        LogUtil.debug("DBT-DoConfig", "reportClickGiveUpUpdate");
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", "click_type");
        param.put("click_type", "click_give_up_update");
        StatisticUtils.onNewEvent("dbt_app_update", param);
    }

    public static void reportClickUpdateEntrance() {
        // 点击更新入口
        LogUtil.debug("DBT-DoConfig", "reportClickUpdateEntrance");
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", "click_type");
        param.put("click_type", "click_update_entrance");
        StatisticUtils.onNewEvent("dbt_app_update", param);
    }
}
