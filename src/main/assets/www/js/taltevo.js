// Injected by MyWebViewClient into white-listed pages (FeatureConfig.getInjects).
// taltevo.invoke(api, method, callback) calls a JS API of the app through
// window.taltevoAndroidBridge; callback(status, data) gets 'success' with the result object,
// or 'fail' or 'cancel' with null.
(function () {
    var t = window.taltevo = window.taltevo || {};
    if (t._callback) {
        return;
    }
    var callbacks = {};
    var nextId = 1;
    t.string2json = function (s) {
        return JSON.parse(s);
    };
    t.invoke = function (api, method, callback) {
        var id = nextId++;
        callbacks[id] = callback;
        window.taltevoAndroidBridge.invoke(api, method, id);
    };
    t._callback = function (id, status, data) {
        var callback = callbacks[id];
        delete callbacks[id];
        if (callback) {
            callback(status, data);
        }
    };
})();
