// Stands in for the old dojox.widget.FileInput: in the dojo release served here it is dojox.form.FileInput.
dojo.provide("dojox.widget.FileInput");
dojo.require("dojox.form.FileInput");
dojox.widget.FileInput = dojox.form.FileInput;
