// Injected into every template page once loaded. Each form's submit goes to the
// app: bridge.submitForm({type: the form's data-submit (default, altemail, register, survey),
// postURL: its action, form: its fields as [{name, value}]}).
(function () {
    if (window.formsSentToApp) {
        return;
    }
    window.formsSentToApp = true;
    var forms = document.getElementsByTagName('form');
    for (var i = 0; i < forms.length; i++) {
        forms[i].addEventListener('submit', function (event) {
            event.preventDefault();
            var form = event.target, fields = [];
            for (var j = 0; j < form.elements.length; j++) {
                var field = form.elements[j];
                if (field.name && ((field.type !== 'checkbox' && field.type !== 'radio') || field.checked)) {
                    fields.push({name: field.name, value: field.value});
                }
            }
            bridge.submitForm(JSON.stringify({
                type: form.getAttribute('data-submit') || 'default',
                postURL: form.getAttribute('action') || '',
                form: fields
            }));
        });
    }
})();
