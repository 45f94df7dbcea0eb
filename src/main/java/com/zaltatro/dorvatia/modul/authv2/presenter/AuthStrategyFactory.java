/*
 * Maps an integer client type to one of seven auth strategies, each built on the application
 * context. Only type 6 also receives the intent, whose extras YsAuthStrategy reads in its
 * constructor.
 */
package com.zaltatro.dorvatia.modul.authv2.presenter;

import android.content.Context;
import android.content.Intent;

public class AuthStrategyFactory {

    public static AuthStrategy create(Context context, int clientType, Intent intent) {
        // Any type outside 0 to 6 returns null, so callers must check the result before use.
        switch (clientType) {
            case 0:
                return new AuthInfoStrategy(context.getApplicationContext());

            case 1:
                return new HttpAuthStrategy(context.getApplicationContext());

            case 2:
                return new CheckAuthStrategy(context.getApplicationContext());

            case 3:
                return new ApiAuthStrategy(context.getApplicationContext());

            case 4:
                return new NetworkAuthStrategy(context.getApplicationContext());

            case 5:
                return new IdAuthPresenter(context.getApplicationContext());

            case 6:
                return new YsAuthStrategy(context.getApplicationContext(), intent);

            default:
                break;
        }
        return null;
    }
}
