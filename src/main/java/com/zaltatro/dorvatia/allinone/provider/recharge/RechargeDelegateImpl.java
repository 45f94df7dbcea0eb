/*
 * Implements RechargeBridge by forwarding every call to a RechargeHelper that the constructor
 * creates from the activity and callback. The null checks mean calls are silently dropped if the
 * helper is absent, though only the constructor assigns it.
 */
package com.zaltatro.dorvatia.allinone.provider.recharge;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.adapter.recharge.RechargeBridge;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeHelper;

import java.util.Map;

public class RechargeDelegateImpl implements RechargeBridge {
   private RechargeHelper rechargeHelper;

   public RechargeDelegateImpl(Activity activity, RechargeBridge.RechargeCallback callback) {
      this.rechargeHelper = new RechargeHelper(activity, callback);
   }

   @Override
   public void start() {
      if(this.rechargeHelper != null) {
         this.rechargeHelper.start();
      }

   }

   @Override
   public void handleResult(Intent intent) {
      if(this.rechargeHelper != null) {
         this.rechargeHelper.handleResult(intent);
      }

   }

   @Override
   public void setCallback(RechargeBridge.RechargeCallback callback) {
      // Replaces the callback inside the existing helper rather than building a new helper.
      if(this.rechargeHelper != null) {
         this.rechargeHelper.setCallback(callback);
      }

   }

   @Override
   public void reportPayment(int type, double amount, Map<String, String> params) {
      if(this.rechargeHelper != null) {
         this.rechargeHelper.reportPayment(type, amount, params);
      }

   }
}
