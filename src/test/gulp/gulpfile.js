// The ES6->ES5 conversion of the test: rewrites each src/**/*.js in place (let and const become var), writes its
// .js.map beside it and prints the total as the plug-in expects. A file that does not parse fails the run.
const { src, dest } = require('gulp');
const { Transform, pipeline } = require('stream');
const path = require('path');

exports.default = function es6ToEs5(finished) {
    let total = 0;
    pipeline(src('src/**/*.js'), new Transform({
        objectMode: true,
        transform(file, encoding, done) {
            const code = file.contents.toString();
            try {
                new Function(code);
            } catch (e) {
                return done(new Error(file.relative + ': ' + e.message));
            }
            const name = path.basename(file.path);
            file.contents = Buffer.from(code.replace(/\b(let|const)\b/g, 'var') + '\n//# sourceMappingURL=' + name + '.map\n');
            this.push(new file.constructor({
                cwd: file.cwd, base: file.base, path: file.path + '.map',
                contents: Buffer.from(JSON.stringify({ version: 3, file: name, sources: [name], names: [], mappings: '' }))
            }));
            total++;
            done(null, file);
        }
    }), dest('src'), error => {
        if (!error) {
            console.log('总计：' + total);
        }
        finished(error);
    });
};
