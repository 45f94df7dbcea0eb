/*
 * Builds the session reporters for the stream layer, one of each kind per call. Every reporter
 * from one factory gets the same RoomStatusCache.
 */
package com.zaltatro.dorvatia.allinone.watch.stream.service;

import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.watch.stream.report.CdnFirstPacketReporter;
import com.zaltatro.dorvatia.allinone.watch.stream.report.FirstFrameReporter;
import com.zaltatro.dorvatia.allinone.watch.stream.report.MixStuckReporter;
import com.zaltatro.dorvatia.allinone.watch.stream.report.StreamQualityReporter;
import com.zaltatro.dorvatia.allinone.watch.stream.report.StreamReporter;

public class StreamServiceFactory implements SessionController.ReporterFactory {

    /**
     * Because the cache is shared, a room resolved by one reporter is answered at once for the
     * next request about that same room, whichever reporter makes it.
     */
    RoomStatusCache roomCache = new RoomStatusCache();

    @Override
    public SessionController.QualityReporter createQualityReporter() {
        return new StreamQualityReporter(roomCache);
    }

    @Override
    public SessionController.FirstFrameCallback createFirstFrameCallback() {
        return new FirstFrameReporter(roomCache);
    }

    @Override
    public SessionController.StatReporter createStatReporter() {
        return new StreamReporter(roomCache);
    }

    @Override
    public SessionController.ReportUploader createReportUploader() {
        return new CdnFirstPacketReporter(roomCache);
    }

    @Override
    public SessionController.MixStuckCallback createMixStuckCallback() {
        return new MixStuckReporter(roomCache);
    }
}
