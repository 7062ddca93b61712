/*
 * Forwards each name and JSON object to the held A, passing the string it returns to A.b.
 */
package com.ironsource.sdk.controller;

import org.json.JSONObject;

final class A$11 implements C
{
	
	private A controller;

	A$11(A controller) {
		this.controller = controller;
	}
	
	@Override
	public final void a(String name, JSONObject json) {
		// A null json throws NullPointerException here, before A is consulted.
		String result = A.access$8300(this.controller, name, json.toString());
					
		controller.b(result);
	}
}
