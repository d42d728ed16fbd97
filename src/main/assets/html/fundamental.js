// draw(series[, width, height]): one bar per year of a fundamental's values; tells the app when drawn.
function draw(series, w, h) {
  w = w || 120; h = h || 60;
  var c = document.getElementById('c'); c.width = w; c.height = h;
  var g = c.getContext('2d'), max = 0, min = 0, bw = w / Math.max(series.length, 1);
  series.forEach(function (v) { v = +v; max = Math.max(max, v); min = Math.min(min, v); });
  var zero = max === min ? h : h * max / (max - min);
  g.clearRect(0, 0, w, h);
  series.forEach(function (v, i) {
    var bh = max === min ? 0 : h * Math.abs(v) / (max - min);
    g.fillStyle = v < 0 ? '#e53935' : '#29b373';
    g.fillRect(i * bw + 2, v < 0 ? zero : zero - bh, bw - 4, bh);
  });
  if (window.Android) Android.updateValue('' + series.length);
}
