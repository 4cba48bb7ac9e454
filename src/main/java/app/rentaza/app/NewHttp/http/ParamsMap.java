/*
 * HashMap of parameter names to values that HttpUtils sends as JSON or form fields.
 */
package app.rentaza.app.NewHttp.http;

import java.util.HashMap;

public class ParamsMap extends HashMap<String,Object> {
}
