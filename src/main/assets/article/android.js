// The article page's script: the font size and day/night mode that the page's meta tags give
// and the app sets later (TouTiao.setFontSize / setDayMode), the pictures the app has fetched
// (image_load_cb), the info block (insertDiv), and the taps the app handles (bytedance:// links).
(function () {
    function meta(name) {
        var m = document.querySelector('meta[name="' + name + '"]');
        return m ? m.getAttribute('content') : null;
    }

    function setClass(name, on) {
        var classes = document.body.className ? document.body.className.split(/\s+/) : [];
        var i = classes.indexOf(name);
        if (on && i < 0) classes.push(name);
        if (!on && i >= 0) classes.splice(i, 1);
        document.body.className = classes.join(' ');
    }

    window.TouTiao = {
        /** size: s, m, l or xl. */
        setFontSize: function (size) {
            ['s', 'm', 'l', 'xl'].forEach(function (s) { setClass('font_' + s, s === size); });
        },
        /** 1 for day, 0 for night. */
        setDayMode: function (day) {
            setClass('night', String(day) === '0');
        }
    };

    /** The index-th picture of the content has been fetched (exist) or failed. */
    window.image_load_cb = function (index, exist, isGif) {
        var a = document.querySelectorAll('a.image')[index];
        if (!a || !exist) return;
        var src = meta('load_image') === 'thumb' ? a.getAttribute('thumb_src') : a.getAttribute('origin_src');
        var holder = a.querySelector('.i-holder') || a;
        if (src && !holder.querySelector('img')) {
            var img = document.createElement('img');
            img.src = src;
            holder.appendChild(img);
        }
    };

    /** Adds the block the article's info brings (html, or plain text) after the content. */
    window.insertDiv = function (info) {
        if (!info) return;
        var div = document.createElement('div');
        div.className = 'info';
        if (typeof info === 'string') div.textContent = info;
        else if (info.html) div.innerHTML = info.html;
        else return;
        document.body.appendChild(div);
    };

    /** The app plays the video itself: the page's notice for it goes. */
    window.appCloseVideoNoticeWeb = function (id) {
        var n = document.querySelector('[data-vid="' + id + '"]');
        if (n) n.parentNode.removeChild(n);
    };

    TouTiao.setFontSize(meta('font_size') || 'm');
    TouTiao.setDayMode(meta('night_mode') === '1' ? 0 : 1);

    var links = document.querySelectorAll('a.image');
    Array.prototype.forEach.call(links, function (a, i) {
        a.onclick = function () {
            location.href = 'bytedance://large_image?index=' + i + '&url='
                + encodeURIComponent(a.getAttribute('origin_src') || '');
            return false;
        };
    });

    var finished = false;
    window.addEventListener('scroll', function () {
        if (!finished && window.innerHeight + window.scrollY >= document.body.scrollHeight - 2) {
            finished = true;
            location.href = 'bytedance://finish_content';
        }
    });
})();
