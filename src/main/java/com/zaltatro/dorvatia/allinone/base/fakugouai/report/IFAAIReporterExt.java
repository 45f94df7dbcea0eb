package com.zaltatro.dorvatia.allinone.base.fakugouai.report;

/**
 * What the AI modules ask of the host's reporting: the id to tag a request to the AI service
 * with, and how often, in milliseconds, a module of the type reports its counts.
 */
public interface IFAAIReporterExt {
    long getRequestId(int type);

    long getTimeInterval(int type);
}
