// The page's bridge to the app (JsBridge): calls are queued, the app is told with
// bytedance://dispatch_message/, it fetches the queue (_fetchQueue, answered through
// bytedance://private/setresult/SCENE_FETCHQUEUE&<base64 JSON>) and sends callbacks and events
// back through _handleMessageFromToutiao.
(function () {
    var queue = [];
    var callbacks = {};
    var listeners = {};
    var seq = 0;

    function send(url) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = url;
        document.documentElement.appendChild(frame);
        setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
    }

    window.ToutiaoJSBridge = {
        call: function (func, params, callback) {
            var msg = {__msg_type: 'call', func: func, params: params || {}};
            if (typeof callback === 'function') {
                msg.__callback_id = 'cb_' + (++seq);
                callbacks[msg.__callback_id] = callback;
            }
            queue.push(msg);
            send('bytedance://dispatch_message/');
        },
        on: function (event, listener) {
            listeners[event] = listener;
        },
        _fetchQueue: function () {
            var json = JSON.stringify(queue);
            queue = [];
            send('bytedance://private/setresult/SCENE_FETCHQUEUE&'
                + btoa(unescape(encodeURIComponent(json))));
        },
        _handleMessageFromToutiao: function (msg) {
            var params = msg.__params || {};
            if (msg.__msg_type === 'callback' && callbacks[msg.__callback_id]) {
                var callback = callbacks[msg.__callback_id];
                delete callbacks[msg.__callback_id];
                callback(params);
            } else if (msg.__msg_type === 'event' && listeners[msg.__event_id]) {
                listeners[msg.__event_id](params);
            }
        }
    };
})();
