/*
 * Supplies drawable resource ids for four status images through the MetricsProvider getters:
 * network error, no data, load failure and maintenance, in that order.
 */
package com.zaltatro.dorvatia.allinone.provider.status;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.metrics.MetricsProvider;

public class DefaultStatusImageProvider implements MetricsProvider {
  @Override
  public int getFirstValue() {
    return R.drawable.icon_network_error;
  }

  @Override
  public int getSecondValue() {
    return R.drawable.fa_pub_img_status_nodata;
  }


  @Override
  public int getThirdValue() {
    return R.drawable.fa_pub_img_status_loadfaild;
  }


  @Override
  public int getFourthValue() {
    return R.drawable.fa_pub_img_status_maintain;
  }
}
