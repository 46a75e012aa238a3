(function () {
  var images = document.getElementsByTagName('img');
  for (var i = 0; i < images.length; i++) { images[i].style.maxWidth = '100%'; images[i].style.height = 'auto'; }
  var tables = document.getElementsByTagName('table');
  for (var k = 0; k < tables.length; k++) { tables[k].style.width = '100%'; tables[k].style.tableLayout = 'fixed'; tables[k].style.wordBreak = 'break-all'; }
})();
