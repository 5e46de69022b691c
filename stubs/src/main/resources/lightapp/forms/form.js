// Stand-in script of the packaged light app "表单".
document.title = "表单";
