package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The APIs the host offers to a mini program, by the name the program calls them with
 * (getApi("getStarInfo"), callMethod("getCurrentUserOpenId")): each running program gets its own
 * instances, so an API that keeps state (ToggleFullScreenApi listens for its program's messages)
 * serves one program only.
 */
public final class MPApiRegistry {

    private MPApiRegistry() {
    }

    /** New instances of every API, keyed by getName(); a later API of the same name wins. */
    public static Map<String, BaseMpApi> createApis() {
        BaseMpApi[] apis = {
                new AboutInfoApi(),
                new CheckLoginApi(),
                new CurrentUserOpenIdApi(),
                new ExternalFeatureProviderApi(),
                new FetchApi(),
                new FirstScreenApi(),
                new GameRoomInfoApi(),
                new GetConstantApi(),
                new GetDataApi(),
                new GetInitInfoApi(),
                new GetLinkMicConfigApi(),
                new GetMPWindowInfoApi(),
                new GetSystemInfoApi(),
                new GiftListApi(),
                new LaunchHalfWebviewApi(),
                new MPInfoApi(),
                new MPRemoteCheckMessageAuthApi(),
                new NavigateToRechargeCenterApi(),
                new OpenGameResultPanelApi(),
                new OpenMiniProgramApi(),
                new PushApmReportApi(),
                new StarInfoApi(),
                new ToggleFullScreenApi(),
        };
        Map<String, BaseMpApi> byName = new LinkedHashMap<>();
        for (BaseMpApi api : apis) {
            byName.put(api.getName(), api);
        }
        return byName;
    }
}
