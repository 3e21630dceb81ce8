// The wpc widgets, relative to dojo.js.
dojo.registerModulePath("wpc", "../../dojo_extensions/wpc");
