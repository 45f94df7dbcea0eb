package com.zaltatro.dorvatia.modul.mobilelive.artpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The player view of the PK's other star (R.id.fa_pk_guest_view_id) was created in the PK video
 * area.
 */
public class PkGuestViewReadyEvent implements BaseMarker {
}
