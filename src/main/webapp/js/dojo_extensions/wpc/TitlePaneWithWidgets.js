dojo.provide("wpc.TitlePaneWithWidgets");
dojo.require("dijit.TitlePane");

// A title pane with the widgets that go left and right of its title.
dojo.declare("wpc.TitlePaneWithWidgets", dijit.TitlePane, {
    leftElements: [],
    rightElements: []
});
