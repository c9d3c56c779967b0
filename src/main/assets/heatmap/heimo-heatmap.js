/*
 * The app's heatmap page script (HeatmapResultActivity injects the calls): draws the measured
 * points, x and y as fractions (0..1) of the room plan and the signal in dBm, as a heatmap with
 * heatmap.js (h337) into the page's container. Signals at or below the lower bound stay clear,
 * signals at or above the upper bound get the strongest colour.
 */
var HeimoHeatmap = (function () {
    var container = null;
    var heatmap = null;
    var points = [];
    var minDBm = -80;
    var maxDBm = -55;

    function draw() {
        var width = container.offsetWidth;
        var height = container.offsetHeight;
        heatmap.setData({
            min: minDBm,
            max: maxDBm,
            data: points.map(function (point) {
                return {x: Math.round(point.x * width), y: Math.round(point.y * height), value: Math.max(minDBm, point.dbm)};
            })
        });
    }

    return {
        create: function (element) {
            container = element;
            heatmap = h337.create({container: element, radius: Math.max(10, Math.round(element.offsetWidth / 4))});
        },
        setData: function (min, max, measuredPoints) {
            minDBm = min;
            maxDBm = max;
            points = measuredPoints;
            draw();
        },
        setMaxDBm: function (max) {
            maxDBm = max;
            draw();
        }
    };
})();
