// Stand-in for the ad SDK's callback interface: the ad SDK is not rebuilt.
package com.ironsource.sdk.controller;

import org.json.JSONObject;

interface C {

    void a(String name, JSONObject json);

}
