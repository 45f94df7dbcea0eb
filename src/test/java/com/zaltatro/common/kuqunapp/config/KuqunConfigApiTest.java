/*
 * Parses config replies through KuqunConfigApi's converter factory and checks what
 * KuqunBaseConfigResult exposes. This covers the data fields, the currency objects kept as JSON
 * text and the switch bits. It also covers the replies that isNetSuceed rejects.
 */
package com.zaltatro.common.kuqunapp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * The group-chat base config that MainFrameActivity loads at start (KuqunConfigManager.loadConfig):
 * the reply's switch bits (gray mode, timbre test, song requests), currency configs and model, and
 * the replies that count as no config.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunConfigApiTest {

    /**
     * Builds the response converter for KuqunBaseConfigResult with no annotations and no Retrofit
     * instance, then converts the reply as a JSON body.
     */
    private static KuqunBaseConfigResult parse(String reply) throws Exception {
        Converter<ResponseBody, KuqunBaseConfigResult> converter = new KuqunConfigApi.ConfigResultConverterFactory()
                .create().responseBodyConverter(KuqunBaseConfigResult.class, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), reply));
    }

    @Test
    public void aReplyWithDataGivesTheSwitchesCurrencyAndModel() throws Exception {
        KuqunBaseConfigResult result = parse("{\"status\":1,\"data\":{\"switch\":6,\"model\":3,\"richEnable\":1,\"nobelEnable\":1,"
                + "\"currency\":{\"name\":\"coin\"},\"starCurrency\":{\"name\":\"star\"}}}");
        assertTrue(KuqunBaseConfigResult.isNetSuceed(result));
        KuqunBaseConfigResult.ConfigData data = result.getData();
        assertEquals(3, data.model);
        assertEquals(1, data.richEnable);
        assertEquals(1, data.nobelEnable);
        // currency and starCurrency come back as JSON strings, which are parsed here to reach
        // their name.
        assertEquals("coin", new JSONObject(data.currency).getString("name"));
        assertEquals("star", new JSONObject(data.starCurrency).getString("name"));
        // A reply without guide leaves it as an empty string.
        assertEquals("", data.guide);
        // 6 = gray mode (2) and timbre test (4), song requests (1) off
        assertTrue(KuqunBaseConfigResult.isSwitchGrayMode(data.switchVal));
        assertTrue(KuqunBaseConfigResult.isSiwtchTimbreTest(data.switchVal));
        assertFalse(KuqunBaseConfigResult.isSwitchRequestLive(data.switchVal));
    }

    @Test
    public void anErrorAReplyWithoutDataOrAnEmptyOneIsNoConfig() throws Exception {
        // status 0 counts as a failure, yet its errcode is still read.
        KuqunBaseConfigResult refused = parse("{\"status\":0,\"errcode\":20001,\"error\":\"token\"}");
        assertFalse(KuqunBaseConfigResult.isNetSuceed(refused));
        assertEquals(20001, refused.errcode);
        // status 1 without data, and text that is not JSON, also fail the check.
        assertFalse(KuqunBaseConfigResult.isNetSuceed(parse("{\"status\":1}")));
        assertFalse(KuqunBaseConfigResult.isNetSuceed(parse("not json")));
        // An empty body converts to null, and isNetSuceed treats null as a failure.
        assertNull(parse(""));
        assertFalse(KuqunBaseConfigResult.isNetSuceed(null));
    }
}
